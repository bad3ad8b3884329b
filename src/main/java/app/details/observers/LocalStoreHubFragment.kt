/*
 * Hosts a router stack whose root child is a PublicationsFragment2, and runs in either home mode
 * or local-store mode. The view model factory is fetched in onAttach, the view model is created in
 * onCreateView, and onViewCreated then loads the catalog. Calls must follow that lifecycle order,
 * because each step uses a lateinit set by the one before. A back-stack listener is added in
 * onViewCreated and removed in onDestroyView; when this fragment is created it pops stacked
 * PublicationsFragment entries. Filter callbacks are routed to pageController.
 */
package app.details.observers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import publications.hub.BaseState
import publications.hub.PublicationsHubViewModel
import app.navigation.NavigationBarController.ButtonName
import app.utils.FragmentCallbacks
import timber.log.Timber
import app.di.AppInitializer
import app.di4.AppContainer

open class LocalStoreHubFragment : RouterFragment(), PublicationsFilterFragment.FilterHost {

    /**
     * Removed from mainRouter in onDestroyView and added again in onViewCreated, so each view
     * lifetime holds one registration.
     */
    private val mainRouterCallback: FragmentCallbacks
    private lateinit var viewModel: PublicationsHubViewModel

    /**
     * Evaluated once, at construction: home mode holds when the arguments carry IS_HOME or the
     * home feed is disabled.
     */
    private val isHomeMode = args.containsKey(IS_HOME) || !AppContainer.getInstance().appConfiguration.isHomeFeedEnabled
    private lateinit var viewModelProvider: ViewModelProvider.Factory

    init {
        mainRouterCallback = FragmentCallbacks().apply {
            // Runs for every fragment creation the router reports, but acts only when that
            // fragment is this one.
            createAction = { _, f ->
                if (f == this@LocalStoreHubFragment) {
                    // Pops fragments until the stacked publications fragments are gone
                    var count = getFragments().count { it is PublicationsFragment }
                    while (count > 0) {
                        // The count drops only when the top is a PublicationsFragment, and other
                        // fragments above are popped too. Example: the stack [A, PF, B, PF] gives
                        // count 2. The top PF brings count to 1 and pops, then B pops, then PF
                        // brings count to 0 and pops, leaving [A].
                        if (getFragments().last() is PublicationsFragment) {
                            count--
                        }
                        // A failed pop ends the loop, which would otherwise repeat forever with
                        // count unchanged.
                        try {
                            popFragment()
                        } catch (e: java.lang.Exception) {
                            Timber.d(e)
                            break
                        }
                    }
                }
            }
        }
    }

    final override fun onFilterSelected(filter: NewspaperFilter) {
        // A selection is a single cid or a non-empty cidList, and the last argument passed is its
        // negation.
        val isFilterSelected = filter.cid != null || filter.cidList.isNotEmpty()
        pageController.openPublications(this, filter, false, !isFilterSelected)
    }

    final override fun onOpenFilter(filter: NewspaperFilter, parent: View?) {
        val filterId = filter.cid
        // A single cid opens an issue by date through dialogRouter and skips the rest.
        if (filterId != null) {
            pageController.openIssueByDate(dialogRouter, filterId, null)
            return
        }
        // Past the early return, cid is always null here, so the outcome rests on the two lists.
        val isFilterSelected = (filter.cid != null || filter.cidList.isNotEmpty()
            || filter.featuredByHotSpotCidList.isNotEmpty())
        // Book filters without a booksFilter go to the catalog instead of the publications list.
        if (filter.type == Publication.PublicationType.Book && filter.booksFilter == null) {
            pageController.openCatalog(this, filter, false)
        } else {
            pageController.openPublications(this, filter, isFilterSelected, !isFilterSelected)
        }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before onCreateView, which builds the view model with this factory; a null
        // app component throws here.
        viewModelProvider = AppInitializer.getAppComponent()!!.settingsProvider.get()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to this fragment's own viewModelStore.
        viewModel = ViewModelProvider(this.viewModelStore, viewModelProvider).get(PublicationsHubViewModel::class.java)
        viewModel.hubState.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Only an error in DefaultState pops back to the first fragment; other error states
            // are ignored here.
            if (it.error != null) {
                if (it is BaseState.DefaultState) {
                    popToFirstFragment()
                }
            }
        })
        // The status view is looked up on each emission; when there is no view yet, nothing
        // changes.
        viewModel.isLoading.observe(viewLifecycleOwner, androidx.lifecycle.Observer { loading ->
            view?.findViewById<LoadingStatusView>(R.id.hub_loading_status_view)?.visibility = if (loading!!) View.VISIBLE else View.GONE
        })

        val layout = inflater.inflate(R.layout.local_store_hub, container, false)
        return layout as ViewGroup
    }

    final override fun onDestroyView() {
        mainRouter?.removeBackStackListener(mainRouterCallback)
        super.onDestroyView()
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded only to the first PublicationsFragment2 child, if any.
        childFragmentManager.fragments.firstOrNull { it is PublicationsFragment2 }?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    final override fun onResume() {
        super.onResume()
        // The navigation bar highlights HOME or LOCAL_STORE to match the mode fixed at
        // construction.
        if (isHomeMode)
            navController.setActiveButton(this, ButtonName.HOME)
        else
            navController.setActiveButton(this, ButtonName.LOCAL_STORE)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root child is created only on an empty stack, so view recreation keeps the existing
        // stack instead of adding a duplicate.
        if (!hasFragments()) {
            val args = arguments ?: Bundle()
            // This writes into the fragment's own arguments bundle when present, and the child
            // receives that same bundle.
            args.putBoolean(IS_HOME, isHomeMode)
            val fragment = PublicationsFragment2()
            fragment.arguments = args
            showRootFragment(fragment)
        }
        mainRouter?.addBackStackListener(mainRouterCallback)
        // The catalog loads on every view creation, but only while a current service exists.
        AppContainer.getInstance().serviceManager.currentService?.let { viewModel.loadCatalog(it) }
    }

    companion object {

        /**
         * The same key is read when isHomeMode is computed and written into the child's arguments.
         */
        const val IS_HOME = "IS_HOME"
    }
}
