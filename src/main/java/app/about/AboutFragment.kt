package app.about

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.initializer
import app.di4.AppContainer
import app.viewer.BaseFragment

/**
 * The About screen of the More menu; the navigation menu and the fragment factory open it.
 */
class AboutFragment : BaseFragment() {

    val aboutViewModel: AboutInfo by viewModels {
        viewModelFactory {
            initializer { AboutInfo(AppContainer.peekInstance().generalInfo, AppContainer.peekInstance().appConfiguration) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back closes the screen; a link opens in the browser.
        aboutViewModel.events.observe(this) { event ->
            when (event) {
                is AboutEvent.OnBackClicked -> getRouterFragment()?.handleBack()
                is AboutEvent.OnUrlItemClicked -> AppContainer.peekInstance().favoritesStore.launchExternalBrowser(context, event.url)
            }
        }
    }

    companion object
}
