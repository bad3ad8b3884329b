/*
 * Shows publications for a NewspaperFilter taken from the arguments, with a toolbar that binds its
 * filter choices from the current search result. onAttach gets the view model factory, and
 * onViewCreated builds the view model and initializes it from the arguments. It then wires the
 * LiveData observers, the toolbar, the list and the loading view. setLayoutMode rebuilds the list
 * from the adapter's current items and the latest search result. listView lives only between
 * onViewCreated and onDestroyView.
 */
package app.details.observers

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.account.Resource
import app.catalog.filter.FilterItem
import app.catalog.filter.LayoutMode
import app.di.AppInitializer
import app.di4.AppContainer
import app.channels2.ChannelsClickHandler
import app.navigation2.FilterPaths
import publications.hub.PublicationsHubFilterContract
import publications.hub.PublicationsListViewModel
import app.ui.PageName
import app.ui.showLoadingStatus
import androidx.core.view.doOnLayout
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

class PublicationsListFragment : PublicationsFilterFragment() {

    companion object

    /**
     * It is a field of the fragment, so it survives view recreation, and onViewCreated reapplies
     * it through setLayoutMode.
     */
    @JvmField
    internal var layoutMode: LayoutMode = LayoutMode.Grid
    
    /**
     * Set to null in onDestroyView, so every use has to cope with null.
     */
    internal var listView: PublicationsListView? = null

    /**
     * Assigned in onViewCreated; reading it earlier, for example through screenTitle or
     * updateItems, throws UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: PublicationsListViewModel
    private lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Depends on viewModel, so it is only valid after onViewCreated.
     */
    override val screenTitle: String?
        get() = viewModel.lastQuery

    /**
     * With no search result, or an empty one, the parent's binding is used; otherwise the toolbar
     * binds filters from the result state. Items are passed only when refresh is true. The page is
     * HOME when the parent's arguments contain IS_HOME, else EXPLORE. Missing book categories
     * become an empty list.
     */
    override fun updateItems(items: List<FilterItem>?, refresh: Boolean) {
        val searchResult = viewModel.searchResult.value
        if (searchResult == null || searchResult is Resource.EmptyResource<*>)
            super.updateItems(items, refresh)
        else
            searchResult.getData()?.let { state ->
                toolbar?.bindFilters(
                    viewModel,
                    state.filter,
                    state.countries,
                    state.categories,
                    state.languages,
                    state.regions,
                    if (refresh) items else null,
                    if (parentFragment?.arguments?.containsKey("IS_HOME") == true) PageName.HOME else PageName.EXPLORE,
                    state.customCategories,
                    state.bookCategories ?: emptyList(),
                    state.hideFilters
                )
            }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is a non-null assertion, so a missing app component throws here; the factory must
        // be ready before onViewCreated uses it.
        viewModelFactory = AppInitializer.getAppComponent()!!.settingsProvider.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's own viewModelStore, so the view model is tied to the fragment
        // rather than the activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(PublicationsListViewModel::class.java)

        // Opened with no filter (the onboarding's "choose"), the list offers every title.
        val filter = args.getParcelable<NewspaperFilter>("filter") ?: NewspaperFilter(NewspaperFilter.Mode.All)
        if (filter != null)
            viewModel.initialize(
                filter,
                args.getBoolean("haveIssues"),
                args.getBoolean("onlyTitles")
            )
        // Called after initialize, so the parent's observers are registered on an initialized view
        // model.
        super.observeViewModel()

        // If searchResult is still null or empty, this only stores the mode.
        setLayoutMode(layoutMode)

        // Each handler holds this fragment and is bound to viewLifecycleOwner, so it stops
        // receiving updates once the view is destroyed.
        viewModel.getFilterData().observe(viewLifecycleOwner,
            androidx.lifecycle.Observer(DownloadsRefreshHandler(this)))
        viewModel.searchResult.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer(ViewStateHandler(this)))
        viewModel.dalraVanResult.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer(DalraVanHandler(this)))

        val toolbar =
            view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
                .also(::setToolbar)
        // Free-to-read configurations bind filters at once with no items; with no search result
        // yet, this falls through to the parent's updateItems.
        if (AppContainer.getInstance().appConfiguration.publications.isFreeToRead)
            updateItems(null, false)
        setFilterView(view.findViewById<PublicationsFilterView>(R.id.filter_view))
        listView =
            view.findViewById<PublicationsListView>(R.id.publications_list_view)?.apply {
                // showAll may be null, and only true counts as having issues.
                haveIssues = viewModel.showAll == true
            }
        listView?.listener = LoadMoreListener(this)

        // Category, language, country and book lists only get search when the toolbar allows it there
        val hasSearch = if (!view.resources.getBoolean(R.bool.publications_toolbar_show_search_in_categories)) {
            !viewModel.searchRepository.filter.path.let {
                it.startsWith("category.") || it.startsWith("language.") ||
                it.startsWith("country.") || it.startsWith("books.")
            }
        } else true
        toolbar.setSearchIconVisible(hasSearch &&
            view.resources.getBoolean(R.bool.publications_details_search_enabled))
        // The list's top offset can only be measured after the toolbar is laid out, so it is set
        // here rather than immediately.
        toolbar.doOnLayout(TopOffsetLambda(this))
        toolbar.setOnBackClickListener(RouterCloseLambda(this))
        
        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.apply {
            button?.setOnClickListener(ChannelsClickHandler(this@PublicationsListFragment, 1))
        }

        // The toolbar's current listener is read before being replaced, so the new one can wrap
        // it.
        toolbar.setDetailsListener(ToolbarListener(this,
            toolbar.listener))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
    }

    /**
     * The mode is stored first, so it sticks even when nothing is rebuilt. Work happens only with
     * a view and a non-empty result. On success, the list is an optional DalraVan item, then the
     * adapter items other than type 16, then the result's newspapers. For example, adapter [X(16),
     * A, B], newspapers [C] and a configuration give [DalraVan, A, B, C].
     */
    fun setLayoutMode(mode: LayoutMode) {
        layoutMode = mode

        val view = view
        val searchResult = viewModel.searchResult.value

        if (view != null && searchResult != null && searchResult !is Resource.EmptyResource<*>) {
            if (searchResult is Resource.SuccessResource<*>) {
                // Items of type 16 are left out; the co-branding item is put back from the result
                val adapter = listView?.itemsRecycler?.adapter
                val items = java.util.ArrayList<HubItemView<*>>()
                if (adapter is BaseHubAdapter) {
                    for (item in adapter.currentList)
                        if (item.type != 16)
                            items.add(item)
                }

                val dalravanList: List<HubItemView<*>> =
                    searchResult.getData()?.dalraVanConfiguration?.let {
                        listOf(HubItemView.DalraVan(it))
                } ?: emptyList()
                val resultList = dalravanList + items
                val data = searchResult.getData()?.newspapers ?: emptyList()
                val allItems = resultList + data

                listView?.bindItems(
                        allItems,
                        viewModel.searchText,
                        viewModel.searchRepository.filter.mode
                )

                // This runs on every successful rebuild, with the current filter and null as the
                // third argument.
                FilterPaths.navigator.open(
                        requireActivity(),
                        viewModel.searchRepository.filter,
                        null
                )
                // The popup needs both an empty combined list and the caller's flag. It can't be
                // cancelled, so OK through DialogClickListener is the only way to close it.
                if (allItems.isEmpty() &&
                    args.getBoolean("showPopupOnMissingContent", false)) {
                    AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setMessage(getString(R.string.deeplink_content_not_found))
                        .setPositiveButton(requireActivity().getString(R.string.btn_ok),
                            DialogClickListener(this))
                        .show()
                }
            }

            // Any non-empty result, not only success, refreshes the loading status, but only for
            // the first page (offset 0); later pages leave it unchanged.
            searchResult.getData()?.let {
                if (it.offset == 0)
                    showLoadingStatus(
                            searchResult,
                            view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view),
                            null
                    )
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publications_list, container, false)
    }

    override fun onFilterChanged() {

    }
}
