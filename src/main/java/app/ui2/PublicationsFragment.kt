package app.ui2

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.di.AppInitializer
import ui.publications.home.PublicationsViewModel
import app.account.Resource
import model.ModelResult
import model.PublicationsFilter
import ui.publications.model.PublicationsUiState

/**
 * The onboarding list where the reader picks the publications to follow. It keeps what each of its
 * two screens (the whole list, a search in it) was sent last and shows the current screen's one.
 */
class PublicationsFragment : Fragment() {
    /** The screen on show; results for the other screen are kept but not shown. */
    var currentScreen: PublicationsFilter = PublicationsFilter.Publications
        set(value) {
            field = value
            shownResource = resources[value]
        }

    val resources = HashMap<PublicationsFilter, Resource<*>>()
    var shownResource: Resource<*>? = null
    var uiState: ModelResult = PublicationsUiState.Hidden

    /** Set once the publications list has been loaded. */
    var loaded = false

    fun showModelResult(result: ModelResult) {
        uiState = result
    }

    fun onPublicationsLoaded() {
        loaded = true
    }

    fun showResource(resource: Resource<*>, filter: PublicationsFilter) {
        resources[filter] = resource
        if (filter == currentScreen) {
            shownResource = resource
        }
    }

    /** The hosting activity's publications view model, which the list's buttons drive. */
    internal val viewModel: PublicationsViewModel by activityViewModels {
        viewModelFactory { initializer { AppInitializer.getComponent()!!.publicationsFactory.get() } }
    }
}
