package featured

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.AppInitializer
import app.di4.AppContainer
import app.flow.ArticlePreviewController
import app.obdeto.BookmarksFragment
import app.preview.ArticlePreviewLayoutManager
import javax.inject.Provider

/**
 * What the reading flow screens work with, built from the app container: the flow router's view
 * model factory (its ArticlePreviewController) and the app's view model factory for the feeds.
 */
class AppComponent {
    private val container get() = AppContainer.peekInstance()

    /** Factory of the flow router's shared ArticlePreviewController. */
    val reader: Provider<ViewModelProvider.Factory> = Provider {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArticlePreviewController(ArticlePreviewLayoutManager(container.context, 0, 0), container.appConfiguration) as T
        }
    }

    /** The app's view model factory, from the app component. */
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider {
        AppInitializer.componentHolder.get()!!.settingsProvider.get()
    }

    /** The bookmarks screen takes nothing injected; it reads the container itself. */
    fun inject(fragment: BookmarksFragment) {}

    object Holder {
        @JvmStatic
        fun component(): AppComponent = get()
    }

    companion object {
        private val component by lazy { AppComponent() }

        @JvmStatic
        fun get(): AppComponent = component
    }
}
