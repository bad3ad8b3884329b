/*
 * Shows the About screen and carries out what the user does on it. Its AboutInfo view model, built
 * from the app container's general info and configuration, supplies the name, version and web
 * address that onViewCreated fills in. The toolbar's navigation click and the web address click go
 * to listeners that are given this fragment. Actions come back as events on the view model's
 * events LiveData, which onCreate observes.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.initializer
import app.di4.AppContainer
import app.viewer.BaseFragment
import account.ClickActionListener
import authorization.MultiActionClickListener
import com.evsanor.zubeteandroid.R

/**
 * The About screen of the More menu; the navigation menu and the fragment factory open it.
 */
class AboutFragment : BaseFragment() {

    /**
     * Created lazily on first use and kept in the fragment's ViewModelStore, so the same
     * AboutInfo, with any event it still holds, outlives a configuration change. The factory reads
     * the container only when no stored instance exists.
     */
    val aboutViewModel: AboutInfo by viewModels {
        viewModelFactory {
            initializer { AboutInfo(AppContainer.peekInstance().generalInfo, AppContainer.peekInstance().appConfiguration) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back closes the screen; a link opens in the browser.
        var skipStored = aboutViewModel.events.value != null
        // LiveData hands a newly registered observer the value it already holds once the fragment
        // starts. skipStored drops that one replay, so a back or link click from before recreation
        // is not carried out a second time.
        aboutViewModel.events.observe(this) { event ->
            if (skipStored) {
                skipStored = false
                return@observe
            }
            when (event) {
                is AboutEvent.OnBackClicked -> getRouterFragment()?.handleBack()
                is AboutEvent.OnUrlItemClicked -> AppContainer.peekInstance().favoritesStore.launchExternalBrowser(context, event.url)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false)

    /** The app's name and version, and the edition's web address (settings.url), which opens in the browser. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = aboutViewModel.generalInfo
        // The configuration is wrapped in a state object because that is what the web address
        // click listener is given.
        val state = AboutState.ConfigurationState(aboutViewModel.appConfiguration)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(ClickActionListener(this, 2))
        view.findViewById<TextView>(R.id.about_app_name).text = info.appName
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, info.buildVersion)
        view.findViewById<TextView>(R.id.about_web_site).apply {
            text = state.appConfiguration.settings.url
            setOnClickListener(MultiActionClickListener(this@AboutFragment, state, 1))
        }
    }

    companion object
}
