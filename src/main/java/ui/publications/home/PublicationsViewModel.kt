/*
 * Builds the publication home list from several catalog sources and exposes it to the UI as
 * LiveData, along with selection state, error dialogs and navigation. reloadContent rebuilds the
 * list from scratch on each call. It hands the sources callbacks that re-enter reloadContent, so
 * the list is rebuilt as their data arrives. setNewspaperSelected changes selectedNewspapers at
 * once, saves the change through MyNewspapersRepository, and undoes it with a retry dialog if
 * saving fails. The cleared flag and the disposables keep late callbacks from touching state after
 * onCleared.
 */
package ui.publications.home

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

import app.account.ContextResources
import app.account.ErrorAction
import app.account.ErrorEvent
import app.account.Resource
import app.account.data
import app.account.hasData
import app.account.isLoading
import app.catalog.lambdas.CatalogCache
import app.catalog.lambdas.CatalogLoader
import app.catalog.lambdas.PublicationSearch
import app.catalog.lambdas.SearchResultsLoader
import app.di4.AppContainer
import app.featured.FeaturedContentRepository
import app.catalog4.MyNewspapersRepository
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.sortCategories
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Sort
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.zubeteandroid.R
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import ui.publications.model.NavigationEvent
import model.PublicationsFilter
import ui.publications.model.PublicationsListItem
import ui.publications.model.PublicationsUiState

internal class PublicationsViewModel(
    val resourcesManager: ContextResources,
    featuredContentRepository: FeaturedContentRepository,
) : ViewModel() {

    /**
     * Holds the save subscriptions made by setNewspaperSelected; onCleared disposes them.
     */
    val disposables = CompositeDisposable()

    val subscribedNewspapersSource = CatalogLoader()
    val newspapersSource = CatalogCache(null)
    val featuredSource = PublicationSearch(false, false, featuredContentRepository = featuredContentRepository)
    val categoriesSource = SearchResultsLoader()

    var searchQuery: String? = null
    /**
     * Read only by updateUiState: the two edit mode values switch the edit modifier on.
     */
    var mode: String? = null

    /**
     * Carries the whole assembled home list, not just the subscribed section; updateUiState checks
     * it for data.
     */
    val subscribedState = MutableLiveData<Resource<List<PublicationsListItem<*>>>>()
    /**
     * Turns each featured search state into a list of Newspaper items while keeping that state's
     * resource kind.
     */
    val searchResult = featuredSource.resultState.map { searchResourceState ->
        val catalogWithItems = searchResourceState.data
        // If the catalog or its newspapers have no data, the state is mapped with null, so loading
        // and error states still reach observers.
        val newspapers = catalogWithItems?.newspapers?.data ?: run {
            return@map searchResourceState.map(null)
        }

        val list = mutableListOf<PublicationsListItem<*>>()
        newspapers.forEach { newspaper ->
            list += PublicationsListItem.Newspaper(newspaper)
        }
        return@map searchResourceState.map(list)
    } as MediatorLiveData<Resource<List<PublicationsListItem<*>>>>
    /**
     * Set after a selection change is saved and again after a failed one is rolled back.
     */
    val newspaperChanged = MutableLiveData<Publication>()
    val errorDialog = MutableLiveData<ErrorEvent>()
    /**
     * Only the Publications screen can show the selection UI; onBackPressed leaves
     * PublicationsSearch by setting Publications.
     */
    val currentScreen = MutableLiveData<PublicationsFilter>()
    val uiState = MutableLiveData<PublicationsUiState>()
    val navigationEvent = MutableLiveData<NavigationEvent>()
    /**
     * The current selection: favorites replace it wholesale, and setNewspaperSelected toggles
     * single entries.
     */
    val selectedNewspapers = HashSet<Publication>()

    /**
     * Set in onCleared and checked by the save callbacks, which can still arrive after clearing.
     */
    var cleared = false

    /**
     * Recomputes every section on each call, taking whatever each source holds at that moment, and
     * publishes the result to subscribedState.
     */
    fun reloadContent() {
        // Ensures a publication is listed at most once. Earlier sections win: subscribed first,
        // then the configured sections in order.
        val uniqueNewspapers = HashSet<Publication>()
        val items = mutableListOf<PublicationsListItem<*>>()

        /**
         * Favorite newspapers, kept as the current selection
         */
        val favoritesSrc = ServiceLocator.getService()?.let { service ->
            newspapersSource.loadNewspapers(createFavoritesFilter(mutableListOf(service))) { favoritesState ->
                favoritesState.data?.let { favorites ->
                    selectedNewspapers.clear()
                    // Favorites only fill the selection; they are never added to items.
                    selectedNewspapers.addAll(favorites)
                    // The callback rebuilds the UI state and the list once favorites arrive.
                    updateUiState()
                    reloadContent()
                }
            }
        }
        // Only a real LoadingResource counts as loading; without a service favoritesSrc is null
        // and counts as not loading.
        val loadingFavorites = favoritesSrc is Resource.LoadingResource

        /**
         * Subscribed section
         */
        val subscribedSrc = if (ServiceLocator.getService() != null) {
            // Returns the loader's current state; the callback rebuilds the list when it changes.
            subscribedNewspapersSource.load { reloadContent() }
        } else null

        subscribedSrc?.let { subscribedState ->
            val subscribedNewspapers = subscribedState.data ?: emptyList()
            if (subscribedNewspapers.isNotEmpty()) {
                // Marks subscribed publications as listed, so configured sections skip them.
                uniqueNewspapers += subscribedNewspapers

                items += PublicationsListItem.Header(
                    text = resourcesManager.getString(R.string.oem_subscribed_newspapers_header),
                    "",
                    size = PublicationsListItem.Size.Big,
                )
                subscribedNewspapers.forEach { items += PublicationsListItem.Newspaper(it) }
            }
        }
        // A null state here means there is no service.
        val subscribedLoading = subscribedSrc.isLoading()

        /**
         * All newspapers section
         */

        val all = Type.All
        val categories = Type.Categories
        val topNewspapers = Type.TopNewspapers
        val topMagazines = Type.TopMagazines
        val hubConfig = PubHubConfiguration.getPubHubConfiguration()
        // Keeps only the four section types this screen can render.
        val filteredConfig = hubConfig.items.filter {
            listOf(all, categories, topMagazines, topNewspapers).contains(it.type)
        }
        // With no usable configured sections, falls back to one default Section sorted by
        // Sort.Order.
        val configList = filteredConfig.ifEmpty {
            listOf(Section(sort = Sort.Order))
        }
        val sectionItems = mutableListOf<PublicationsListItem<*>>()
        var loading = false
        // Sections are built in configured order and the loop stops at the first one still
        // loading, so later sections stay hidden until it finishes; loading then reflects only the
        // last section handled.
        for (configItem in configList) {

            when (configItem.type) {
                Type.All -> {
                    //Providing All Newspapers with specific title
                    val cidFilter = configItem.cidFilter
                    // A Cid filter such as "a,b" becomes ["a", "b"]; any other kind of filter
                    // leaves the list empty.
                    val cids =
                        if (cidFilter is CidFilter.Cid) cidFilter.cid.split(",") else emptyList()

                    val filter = createAllFilter()
                    filter.cidList = cids
                    filter.sort = configItem.sort.toNewspaperFilterSortType()
                    filter.title = configItem.title ?: ""
                    // Every section skips supplements in the list and in selection.
                    filter.skipSupplements = true
                    filter.skipSupplementsSelection = true

                    loading = appendFilteredNewspapers(sectionItems, uniqueNewspapers, filter)
                }

                Type.Categories -> {
                    //Providing categorized newspapers with specific sort and title for categories
                    categoriesSource.fetchResults { reloadContent() }
                    val newspaperCategories = categoriesSource.result.data
                    loading = categoriesSource.result is Resource.LoadingResource

                    newspaperCategories?.let { categories ->
                        val initialSort = configItem.sort.toNewspaperFilterSortType()
                        val categoriesSort =
                            configItem.subConfig?.sort?.toNewspaperFilterSortType() ?: initialSort
                        // Categories are ordered by the section's sort, while the newspapers
                        // inside each category use the subConfig sort if it is set.
                        val sortedCategories = categories.sortCategories(initialSort)
                        for (category in sortedCategories) {
                            val filter = createCategoryFilter(category, categoriesSort)
                            filter.skipSupplements = true
                            filter.skipSupplementsSelection = true

                            loading = appendFilteredNewspapers(sectionItems, uniqueNewspapers, filter)
                            // Stops at the first category still loading, so later categories wait
                            // for it.
                            if (loading) break
                        }
                    }
                }

                Type.TopMagazines -> {
                    val filter = createTopMagazinesFilter(configItem.sort.toNewspaperFilterSortType())
                    filter.skipSupplements = true
                    filter.skipSupplementsSelection = true
                    val loadingTopMagazines = appendFilteredNewspapers(sectionItems, uniqueNewspapers, filter)
                    loading = loadingTopMagazines
                }

                Type.TopNewspapers -> {
                    val filter = createTopNewspapersFilter(configItem.sort.toNewspaperFilterSortType())
                    filter.skipSupplements = true
                    filter.skipSupplementsSelection = true
                    val loadingTopNewspapers = appendFilteredNewspapers(sectionItems, uniqueNewspapers, filter)
                    loading = loadingTopNewspapers
                }

                else -> loading = false
            }

            if (loading) break
        }

        // Configured sections always follow the subscribed section.
        items += sectionItems

        /*
        if we have some data loaded
         */
        val loadState: Resource<List<PublicationsListItem<*>>> = when {
            // Any listed item, once favorites have finished loading, gives success even if later
            // sections are still loading; the top header is put at index 0.
            !loadingFavorites && items.size > 0 -> {
                items.add(
                    index = 0,
                    element = PublicationsListItem.Header(
                        text = resourcesManager.getString(R.string.oem_onboarding_header),
                        "",
                        size = PublicationsListItem.Size.Top
                    )
                )
                Resource.SuccessResource(items, false)
            }

            // No items and no source loading: for example, no subscriptions and every section
            // loaded empty gives this error.
            !loadingFavorites && !subscribedLoading && !loading -> {
                Resource.ErrorResource(resourcesManager.getString(R.string.error_contacting_server), true)
            }

            else -> Resource.LoadingResource()
        }

        // Every rebuild publishes a state and then recomputes the UI state that depends on it.
        subscribedState.setValue(loadState)
        updateUiState()
    }

    /**
     * The direction of the toggle comes from whether the publication is already selected;
     * subscribe is only passed on to the retry action.
     */
    fun setNewspaperSelected(subscribe: Boolean, newspaper: Publication) {
        val service = AppContainer.instance.serviceManager.currentService ?: return
        val alreadySelected = newspaper in selectedNewspapers
        // The selection changes at once, before the save completes.
        if (!alreadySelected) selectedNewspapers.add(newspaper)
        else selectedNewspapers.remove(newspaper)

        updateUiState()
        // Saves the new state on the io scheduler and handles the result on the main thread;
        // onTerminateDetach drops references once the stream ends.
        MyNewspapersRepository()
            .setMyNewspaper(service, newspaper, !alreadySelected)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(NotifyNewspaperRunnable(this, newspaper)) {
                // A failure that arrives after clearing is ignored entirely.
                if (cleared) return@subscribe
                Timber.e(it)
                // Undoes the early change: a publication that was added is removed again, and one
                // that was removed is put back.
                if (alreadySelected) selectedNewspapers.add(newspaper) else selectedNewspapers.remove(
                    newspaper
                )

                // Observers are told about the rollback so the item shows its old state again.
                newspaperChanged.setValue(newspaper)
                updateUiState()

                // Because of the rollback, a retry flips the same way again: a publication added
                // and then removed on failure is added once more.
                val retryAction = ErrorAction(
                    resourcesManager.getString(R.string.btn_retry),
                    SubscribeNewspaperRunnable(this, subscribe, newspaper)
                )
                // Cancel only closes the dialog; it has no action attached.
                val cancelAction = ErrorAction(resourcesManager.getString(R.string.btn_cancel), null)
                errorDialog.setValue(
                    ErrorEvent(
                        resourcesManager.getString(R.string.error_dialog_title),
                        resourcesManager.getString(R.string.error_contacting_server),
                        retryAction,
                        cancelAction
                    )
                )
            }
            .run { disposables.add(this) }
    }

    /**
     * On the search screen, Back stops the search and returns to the list; anywhere else it emits
     * a navigation event.
     */
    fun onBackPressed() {
        if (currentScreen.value == PublicationsFilter.PublicationsSearch) {
            featuredSource.disposeSearch()
            featuredSource.resetFilter()
            currentScreen.setValue(PublicationsFilter.Publications)
            updateUiState()
        } else {
            navigationEvent.setValue(
                NavigationEvent.Back(
                    "DESTINATION_SCREEN_BACK",
                    cancelAllChecked = uiState.value is PublicationsUiState.NoSelection
                )
            )
        }
    }

    override fun onCleared() {
        // Set before disposing, so any callback that still runs sees that the view model is
        // cleared.
        cleared = true
        disposables.dispose()
        featuredSource.cancelSearch()
        resetSources()
    }

    /**
     * Shows the selection UI only on the Publications screen once the list has data; otherwise the
     * state is Hidden.
     */
    fun updateUiState() {
        val newState = if (
            currentScreen.value == PublicationsFilter.Publications
            && subscribedState.value.hasData()
        ) {
            val editModifier = mode == "MODE_EDIT_PUBLICATIONS" || mode == "MODE_EDIT_INTERESTS"
            if (selectedNewspapers.isNotEmpty()) PublicationsUiState.WithSelection(editModifier)
            else PublicationsUiState.NoSelection(editModifier)
        } else PublicationsUiState.Hidden
        // Posts only when the state differs by equals, so observers are not told twice about the
        // same state.
        if (newState != uiState.value) {
            uiState.setValue(newState)
        }
    }

    /**
     * Drops every source's subscriptions and cached results, so the next reloadContent loads
     * everything again.
     */
    fun resetSources() {
        newspapersSource.clear()
        categoriesSource.disposables.clear()
        categoriesSource.result = Resource.EmptyResource()
        categoriesSource.loading = false
        subscribedNewspapersSource.disposables.clear()
        subscribedNewspapersSource.state = Resource.EmptyResource()
        subscribedNewspapersSource.loading = false
        featuredSource.cancelSearch()
    }

    // Adds the filter's newspapers that are not listed yet; returns whether they are still loading
    fun appendFilteredNewspapers(
        items: MutableList<PublicationsListItem<*>>,
        uniqueNewspapers: HashSet<Publication>,
        filter: NewspaperFilter,
    ): Boolean {
        // With no current service nothing is added and no load is started.
        val service = AppContainer.instance.serviceManager.currentService
        var newspapersState: Resource<List<Publication>>? = null
        if (service != null) {
            filter.setService(service)
            // Returns the filter's current cached state; the callback rebuilds the whole list when
            // it changes.
            newspapersState = newspapersSource.loadNewspapers(filter) { reloadContent() }
            val newspapers = newspapersState?.data ?: emptyList()
            // Keeps only publications not already shown by the subscribed section or an earlier
            // configured section.
            val uniqueResults = newspapers.filterTo(mutableListOf()) { it !in uniqueNewspapers }

            if (uniqueResults.isNotEmpty()) {
                uniqueNewspapers += uniqueResults

                // Only Featured filters get the recommended label; every other filter gets an
                // empty one.
                val header = when (filter.mode) {
                    NewspaperFilter.Mode.Featured -> resourcesManager.getString(R.string.oem_recommended_newspaper_header)
                    else -> ""
                }

                // Here items holds the configured sections only, so the first group that adds
                // anything gets Big even when subscribed items exist.
                val size = if (items.isEmpty()) PublicationsListItem.Size.Big
                else PublicationsListItem.Size.Normal

                // A group gets a header only when it adds at least one new publication.
                items += PublicationsListItem.Header(text = filter.title, header, size)
                uniqueResults.forEach { items += PublicationsListItem.Newspaper(it) }
            }
        }

        return newspapersState.isLoading()
    }
}
