/*
 * Builds a search screen with tabbed result pages. On each view setup it fetches a
 * SearchViewModel2 and, only the first time for that view model instance, wires the view model's
 * LiveData sources into its derived MediatorLiveData states. It then observes those states for the
 * life of the view and sets up a ViewPager2 and TabLayout pager, the search field and the
 * suggestions view. onAttach must run before setupViews, because setupViews reads the factory,
 * books repository and book opener that onAttach fills. Tab changes, whether made by the user or
 * in code, are reported to the analytics tracker held by AppContainer.
 */
package app.details.observers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import books.BooksRepository
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.publications.adapter.PublicationClickListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.zubeteandroid.R
import databinding.SearchBinding
import app.di.AppInitializer
import app.di4.AppContainer
import app.books3.InterestsRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.books.flow.BookOpener
import app.catalog.lambdas.ErrorMessageNotifier
import app.catalog.lambdas.SelectorListBuilder
import app.account.Resource
import app.account.toLoading
import io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
import app.catalog6.SuggestionItem
import app.viewer.BaseBindingFragment
import app.utils.FragmentCallbacks
import app.utils.isNotNullOrBlank
import publications.hub.UpdateSearchErrorState
import publications.hub.ArticleSearchStateUpdater
import publications.hub.ResultForwarder
import publications.hub.PublishResultsAction
import publications.hub.SearchResultHandler
import publications.hub.PublishResultAction
import publications.hub.ArticlesFilterHandler
import publications.hub.SearchStateUpdater
import publications.hub.ResultHandler
import publications.hub.UpdateLoadingStateAction
import publications.hub.SearchViewModel2
import publications.hub.HubStateForwarder
import publications.hub.RefreshSearchAction
import publications.hub.TaskRunnable
import app.details.observers.SearchResultsAction
import app.details.observers.SearchProgressObserver
import app.details.observers.SearchSuggestionsUpdater
import app.details.observers.SearchVisibilityListener as NoResultsHandler
import app.details.observers.SearchVisibilityListener
import app.details.observers.BookSelectedObserver
import app.details.observers.FilterPageChangeCallback
import app.details.observers.SearchTextListener
import app.details.observers.RefreshViewModelAction

/**
 * Implements PublicationClickListener so that pager pages can ask this fragment to switch to
 * another filter tab.
 */
class PublicationsFragment :
    BaseBindingFragment<SearchBinding>(),
    PublicationClickListener {

    /**
     * Assigned in onAttach from the app component and read once in setupViews to get the view
     * model. Reading it before onAttach throws, because the field is lateinit.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var openBookHelper: BookOpener
    lateinit var booksRepository: BooksRepository
    /**
     * Assigned on every setupViews call. Its hasPendingUpdate field also records whether the
     * sources below have already been wired.
     */
    lateinit var viewModel: SearchViewModel2

    /**
     * Registered with both the main router and the dialog router in setupViews. Its attach action
     * is a lambda with an empty body.
     */
    private val fragmentCallbacks =
        FragmentCallbacks().apply {
            setAttachAction { _, _, _ -> }
        }

    private val tabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            // Every selection hides the keyboard. Analytics fires only when the tab's position is
            // from 1 through filters.size minus 1. Position 0 is skipped, and so is a null tab,
            // which maps to -1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.searchView.hideKeyboard()
                val adapter = binding.viewPager.adapter as? SearchPagerAdapter
                if (adapter != null) {
                    val position = tab?.position ?: -1
                    if (position > 0 && position < adapter.filters.size) {
                        val analyticsTracker = AppContainer.peekInstance().analyticsTracker
                        // The filters are turned into a list so that a tab position can index
                        // them, following the same iteration order that findTabPosition relies on.
                        // For example, with four filters, tab 2 maps to the third filter in that
                        // order.
                        val contentFilter = adapter.filters.toList()[position]
                        when (contentFilter) {
                            SearchPagerAdapter.ContentFilter.Publications ->
                                analyticsTracker.onSearchClose()

                            SearchPagerAdapter.ContentFilter.Articles -> analyticsTracker.onSearchClear()
                            SearchPagerAdapter.ContentFilter.Interests -> analyticsTracker.onSearchFilter()
                            SearchPagerAdapter.ContentFilter.Books -> analyticsTracker.onSearchEnd()
                            else -> {}
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> SearchBinding
        get() = SearchBindingInflater

    override fun setupViews(binding: SearchBinding): Unit = with(binding) {
        mainRouter?.addFragmentCallbacks(fragmentCallbacks)
        dialogRouter?.addFragmentCallbacks(fragmentCallbacks)

        // The provider is scoped to this fragment's viewModelStore, so a recreated view gets the
        // same instance back. That is why the wiring block below is guarded.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[SearchViewModel2::class.java]
        // Defaults to false when the arguments do not carry this key.
        val openedFromDownloaded = args.getBoolean(KEY_OPENED_FROM_DOWNLOADED, false)
        // The view model sources are wired only once per view model instance
        if (viewModel.hasPendingUpdate == null) {
            // Storing any non-null Boolean here makes later setupViews calls skip this whole
            // block, whether the value is true or false.
            viewModel.hasPendingUpdate = openedFromDownloaded
            // Both states start as empty resources, so the observers attached later in this method
            // receive an initial value.
            viewModel.loadingState.value = Resource.EmptyResource()
            viewModel.suggestionsState.value = Resource.EmptyResource()

            viewModel.pendingArticlesState = viewModel.searchRepository.pendingArticles
            // When the screen is opened from the downloaded area, publications come from a
            // mediator that merges the regular and featured publication results. Otherwise the
            // repository's publicationResults is used directly.
            viewModel.pendingPublicationsState =
                if (openedFromDownloaded) {
                    MediatorLiveData<Resource<PublicationsSearchResult>>().apply {
                        addSource(
                            viewModel.searchRepository.publicationResults,
                            SearchViewModel2.FunctionObserver(PublishResultAction(this, viewModel))
                        )
                        addSource(
                            viewModel.searchRepository.featuredPublicationResults,
                            SearchViewModel2.FunctionObserver(SearchResultHandler(this, viewModel))
                        )
                    }
                } else {
                    viewModel.searchRepository.publicationResults
                }

            // A change in any of these three sources reruns UpdateLoadingStateAction for
            // isNoResultsState. MediatorLiveData rejects the same source being added a second time
            // with a different observer, so each list here must hold distinct LiveData objects.
            listOf(
                viewModel.pendingArticlesState,
                viewModel.pendingPublicationsState,
                viewModel.interestsState
            ).forEach {
                viewModel.isNoResultsState.addSource(
                    it as LiveData<*>,
                    SearchViewModel2.FunctionObserver(UpdateLoadingStateAction(viewModel))
                )
            }

            // Article and book loading states both listen to the same two pending sources. Each
            // gets its own observer, so one update drives both recomputations.
            listOf(
                viewModel.pendingArticlesState,
                viewModel.pendingPublicationsState
            ).forEach {
                val source = it as LiveData<*>
                viewModel.articleLoadingState.addSource(
                    source,
                    SearchViewModel2.FunctionObserver(UpdateSearchErrorState(viewModel))
                )
                viewModel.bookLoadingState.addSource(
                    source,
                    SearchViewModel2.FunctionObserver(ArticleSearchStateUpdater(viewModel))
                )
            }

            // Unlike the loading states above, interestLoadingState also listens to book results,
            // for four sources in all.
            listOf(
                viewModel.pendingArticlesState,
                viewModel.pendingPublicationsState,
                viewModel.interestsState,
                viewModel.bookResultsState
            ).forEach {
                viewModel.interestLoadingState.addSource(
                    it as LiveData<*>,
                    SearchViewModel2.FunctionObserver(SearchStateUpdater(viewModel))
                )
            }

            // The androidx map extension applies ResultHandler on the main thread to each new
            // interestsState value. It computes only while the mapped LiveData has an active
            // observer.
            viewModel.interestsMapped =
                viewModel.interestsState.map(ResultHandler(viewModel))

            viewModel.bookResultsMapped =
                viewModel.bookResultsState.map(ResultForwarder(viewModel))

            // isEmptyState is recomputed whenever query emptiness, the current tab destination or
            // pending article results change. ArticlesFilterHandler receives the mediator itself
            // so that it can set the value.
            listOf(
                viewModel.isQueryEmpty,
                viewModel.currentDestination,
                viewModel.pendingArticlesState
            )
                .forEach {
                    viewModel.isEmptyState.addSource(
                        it as LiveData<*>,
                        SearchViewModel2.FunctionObserver(ArticlesFilterHandler(viewModel.isEmptyState, viewModel))
                    )
                }

            // An interests repository is created only when interests are enabled and an active
            // service exists. In any other case, interestsRepository keeps its previous value.
            if (viewModel.interestsEnabled) {
                val service =
                    AppContainer
                        .peekInstance()
                        .serviceManager.getActiveService()

                if (service != null) {
                    viewModel.interestsRepository =
                        InterestsRepository(service)
                }
            }

            // In tab mode, search items are fed by suggestions and category results, and
            // loadSuggestions starts the loading. Without tabs, suggestions are loaded inline
            // below, and completion goes through HubStateForwarder.
            if (viewModel.isTabsEnabled) {
                viewModel.searchItems.addSource(
                    viewModel.suggestionsState,
                    SearchViewModel2.FunctionObserver(RefreshSearchAction(viewModel))
                )
                viewModel.searchItems.addSource(
                    viewModel.searchRepository.categoryResults,
                    SearchViewModel2.FunctionObserver(PublishResultsAction(viewModel))
                )
                viewModel.loadSuggestions()
            } else {
                // Loading is shown before the code checks whether a new load is needed at all.
                viewModel.loadingState.value = Resource.LoadingResource()
                val searchRepository = viewModel.searchRepository
                val completion = HubStateForwarder(viewModel)
                val suggestionsList = searchRepository.suggestionsResource
                // A load that is already running is left alone. Only an empty resource combined
                // with an active service starts a new load. Any other state is published as it is.
                if (suggestionsList !is Resource.LoadingResource<*>) {
                    if (suggestionsList is Resource.EmptyResource<*> &&
                        AppContainer
                            .peekInstance()
                            .serviceManager.getActiveService() != null
                    ) {
                        // The resource is marked as loading before the subscription starts, so any
                        // check made meanwhile sees a load in progress.
                        searchRepository.suggestionsResource = searchRepository.suggestionsResource.toLoading()
                        // The items come from a fixed JSON array that is parsed in place, and each
                        // array element becomes a TrendingItem built from its JSON object.
                        // JsonParser throws if the text is malformed.
                        val items =
                            JsonParser
                                .parseString("[{\"name\": \"Fernando Castillo\"},{\"name\": \"Andreas Pereira\"},{\t\"name\": \"Wall Street Journal\"},{\"name\": \"New York Times\"},{\"name\": \"Jodie comer\"},{\"name\": \"Donald trump\"},{\"name\": \"Poker\"}]")
                                .asJsonArray
                                .map { SuggestionItem.TrendingItem(it.asJsonObject) }
                        // The Single emits the one list. SelectorListBuilder handles success and
                        // ErrorMessageNotifier handles failure, and both receive the completion
                        // forwarder. The disposable is kept in the repository's disposables, so it
                        // lives and dies with them.
                        searchRepository.disposables.add(
                            Single
                                .fromObservable(Observable.just<List<SuggestionItem>>(items))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    SelectorListBuilder(searchRepository, completion),
                                    ErrorMessageNotifier(searchRepository, completion)
                                )
                        )
                    }
                }
                // observeOn posts the result to the main thread later. A load started just above
                // is therefore still published here as a loading resource, and the loaded list
                // arrives afterwards through the subscription.
                viewModel.publishSearchItems(searchRepository.suggestionsResource)
            }
            // TaskRunnable runs on the io scheduler and completes on the main thread; errors
            // and completion are ignored by EMPTY_ACTION.
            viewModel.newspaperDisposables.add(
                Completable
                    .fromAction(TaskRunnable(viewModel, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EMPTY_ACTION)
            )
        }

        // These observers are added on every setupViews call and are bound to viewLifecycleOwner,
        // so they are dropped when the view is destroyed. A recreated view is sent the latest
        // value again.
        if (viewModel.isTabsEnabled) {
            viewModel.searchItems.observe(
                viewLifecycleOwner,
                SearchViewModel2.FunctionObserver(SearchResultsAction(this@PublicationsFragment))
            )
        } else {
            viewModel.loadingState.observe(
                viewLifecycleOwner,
                SearchViewModel2.FunctionObserver(LoadingStateHandler(this@PublicationsFragment))
            )
        }
        viewModel.isEmptyState.observe(
            viewLifecycleOwner,
            SearchViewModel2.FunctionObserver(SearchProgressObserver(this@PublicationsFragment))
        )

        viewModel.searchResultsState.observe(
            viewLifecycleOwner,
            SearchViewModel2.FunctionObserver(SearchSuggestionsUpdater(this@PublicationsFragment))
        )

        viewModel.isNoResultsState.observe(
            viewLifecycleOwner,
            SearchViewModel2.FunctionObserver(NoResultsHandler(this@PublicationsFragment))
        )
        viewModel.titleState.observe(
            viewLifecycleOwner,
            FunctionObserver(TitleHandler(this@PublicationsFragment))
        )
        viewModel.selectedBookEvent.observe(
            viewLifecycleOwner,
            FunctionObserver(BookSelectedObserver(this@PublicationsFragment))
        )

        // The pager and tabs are set up only when both routerFragment and activityAsMain are
        // non-null. Otherwise they stay without an adapter.
        routerFragment?.let { router ->
            activityAsMain?.let { hostActivity ->
                val adapter =
                    SearchPagerAdapter(
                        hostActivity,
                        router,
                        viewLifecycleOwner,
                        viewModel,
                        this@PublicationsFragment,
                        viewModel.isSearchUiEnabled,
                        viewModel.isSearchUiEnabled,
                        viewModel.interestsEnabled,
                        viewModel.booksEnabled,
                        openBookHelper,
                        booksRepository
                    )
                // Setting the offscreen limit to the number of filters keeps every page alive once
                // it has been created, so switching tabs does not rebuild them.
                binding.viewPager.offscreenPageLimit = adapter.filters.size
                binding.viewPager.adapter = adapter

                // Restores the tab from the view model's current destination. Position 0 is
                // skipped because a new adapter already starts there. A value of -1 from indexOf,
                // meaning the destination is not among the filters, is rejected.
                findTabPosition(viewModel.currentDestination.value)?.let { position ->
                    if (position > 0 && position < adapter.itemCount) {
                        binding.viewPager.setCurrentItem(position)
                    }
                }

                binding
                    .viewPager
                    .registerOnPageChangeCallback(FilterPageChangeCallback(this@PublicationsFragment, adapter))

                // TabLayoutMediator.attach throws IllegalStateException if the ViewPager2 has no
                // adapter, so this step must come after the adapter is assigned.
                TabLayoutMediator(
                    binding.tabs,
                    binding.viewPager,
                    TabTitleStrategy(adapter)
                ).attach()

                // Moves the tab indicator to the restored page so that it matches the pager.
                binding
                    .tabs
                    .setScrollPosition(binding.viewPager.currentItem, 0f, true)

                // The tab listener is added last. The page restore and mediator attach above
                // therefore fire no analytics.
                binding
                    .tabs
                    .addOnTabSelectedListener(tabSelectedListener)
            }
        }

        suggestionsView.clickedListener = SuggestionClickListener(this@PublicationsFragment)
        this.searchView.let { searchView ->
            searchView.setHint(
                if (viewModel.interestsEnabled) {
                    R.string.publications_stories_interests
                } else {
                    R.string.publications_stories
                }
            )
            // Starts with the repository's last query. A non-blank initial query argument replaces
            // it further down.
            searchView.setText(
                viewModel.searchRepository.lastQuery
            )
            searchView.findViewById<ImageView>(R.id.search_mag_icon)?.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            searchView.setListener(SearchTextListener(this@PublicationsFragment))
            searchView.setShowBackIcon(true)
            searchView.setForceShowBackIcon(true)
            searchView.setOnBackAction(RefreshViewModelAction(this@PublicationsFragment))
            searchView.setOnVisibilityListener(SearchVisibilityListener(this@PublicationsFragment))
            searchView.requestQueryFocus()
        }
        (args.getString(KEY_INITIAL_QUERY) ?: "").let { query ->
            if (query.isNotNullOrBlank()) {
                binding.searchView.setText(query)
            }
        }
        // The touch listener receives both the fragment and the binding.
        resultsContainer.setInterceptTouchListener(
            SearchTouchListener(this@PublicationsFragment, this)
        )
    }

    /**
     * The tab listener is removed around the programmatic page switch. The switch is then reported
     * only by the when block below, not also through onTabSelected. A null or negative position
     * skips the page switch, but analytics still fires.
     */
    override fun onPublicationClicked(destination: SearchPagerAdapter.ContentFilter) {
        val pos = findTabPosition(destination)
        if (pos != null && pos >= 0) {
            binding.tabs.removeOnTabSelectedListener(tabSelectedListener)
            binding.viewPager.setCurrentItem(pos, true)
            binding.tabs.addOnTabSelectedListener(tabSelectedListener)
        }

        val analyticsTracker = AppContainer.peekInstance().analyticsTracker
        when (destination) {
            SearchPagerAdapter.ContentFilter.Publications -> analyticsTracker.onSearchStart()
            SearchPagerAdapter.ContentFilter.Articles -> analyticsTracker.onSearchOpen()
            SearchPagerAdapter.ContentFilter.Interests -> analyticsTracker.onSearchHistory()
            SearchPagerAdapter.ContentFilter.Books -> analyticsTracker.onSearchReset()
            else -> {}
        }
    }

    /**
     * Returns null for a null filter or when the pager has no SearchPagerAdapter, and -1 when the
     * filter is not among its filters. Callers must handle both cases, as the range checks above
     * do.
     */
    fun findTabPosition(contentFilter: SearchPagerAdapter.ContentFilter?): Int? {
        if (contentFilter == null) {
            return null
        }

        return (binding.viewPager.adapter as? SearchPagerAdapter)?.filters?.indexOf(
            contentFilter
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The not-null assertion throws if the app component has not been created by this time.
        val component = AppInitializer.getAppComponent()!!
        viewModelProvider = component.settingsProvider.get()
        booksRepository = component.adsProvider.get()
        openBookHelper = BookOpener(booksRepository, AppContainer.instance().serviceManager())

        // Reported on every attach, before any view setup.
        AppContainer.peekInstance().analyticsTracker.onSearchCancel()
    }

    /**
     * Argument keys that setupViews reads from args.
     */
    companion object {
        private const val KEY_INITIAL_QUERY = "initial_query"
        private const val KEY_OPENED_FROM_DOWNLOADED = "opened_from_downloaded"
    }
}
