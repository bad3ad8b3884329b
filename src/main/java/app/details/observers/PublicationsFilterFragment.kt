/*
 * Abstract base fragment that runs a publications filter panel and toolbar from navigation events
 * sent by its view model. observeViewModel turns a FilterSelectedState into navigation to the
 * catalog or the publications screen. The other list and grid states fill the panel's recycler
 * view with a matching adapter, position the panel under the triggering view in overlay mode, and
 * animate it in. Panel selections usually clone a NewspaperFilter, give it a title, a path and
 * Rate sorting, and pass it to openFilter. openFilter hands the filter to a parent FilterHost if
 * there is one, otherwise it navigates itself. Toolbar and panel are injected through setToolbar
 * and setFilterView and cleared in onDestroyView. A back press first closes a visible panel.
 */
package app.details.observers

import app.store.ui.BookCategoryAdapter
import app.store.ui.CategoryGridAdapter
import app.store.ui.CountryAdapter
import app.store.ui.HubCategoryAdapter
import app.store.ui.LanguageAdapter
import app.store.ui.RegionAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.viewer.BaseFragment2
import app.viewer.ContentFragment
import app.utils.FragmentCallbacks
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.BookCategoryListener
import com.evsanor.pressreader.android.publications.view.CountryListener
import com.evsanor.pressreader.android.publications.view.FilterCategoryListener
import com.evsanor.pressreader.android.publications.view.FilterLanguageListener
import com.evsanor.pressreader.android.publications.view.FilterRegionListener
import com.evsanor.pressreader.android.publications.view.HubCategoryListener
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.zubeteandroid.R
import decoration.ColorDividerDecoration
import device.DeviceUtils
import app.di4.AppContainer
import app.catalog.filter.FilterItem
import publications.hub.PublicationsHubFilterContract
import navigation.CategoryGridState
import navigation.CategoryListState
import events.CountryListState
import events.FilterSelectedState
import navigation.GenreListState
import events.LanguageListState
import navigation.NavigationEvent
import navigation.RegionsState

/**
 * Subclasses supply the view model and screen title and react to onFilterChanged. They must call
 * observeViewModel themselves before any navigation events are handled.
 */
abstract class PublicationsFilterFragment : BaseFragment2() {

    /**
     * Public for Java access. Assign it through setToolbar, because only that installs the toolbar
     * listener.
     */
    @JvmField
    var toolbar: PublicationsToolbar? = null

    /**
     * Assign it through setFilterView, because a direct write leaves the panel without the
     * listener that turns selections into filters.
     */
    @JvmField
    var filterView: PublicationsFilterView? = null

    /**
     * Registered with dialogRouter from onAttach to onDetach. Its attachAction is set in the init
     * block.
     */
    @JvmField
    val fragmentActions = FragmentCallbacks()

    /**
     * Supplies getFilterData for updateItems and the load() event stream for observeViewModel.
     */
    abstract val viewModel: PublicationsHubFilterContract
    /**
     * Passed only to HubCategoryAdapter when a category list is shown.
     */
    abstract val screenTitle: String?

    open fun updateItems(items: List<FilterItem>?, fromRestore: Boolean = false) {
        // An expanded toolbar is collapsed before it is rebound, so the new items are never bound
        // while the toolbar is open.
        toolbar?.let { toolbar ->
            if (toolbar.isExpanded) {
                toolbar.collapse()
            }
        }

        // Rebinding happens only once filter data has a value. Until then the toolbar keeps its
        // previous bindings. It is bound to a fresh all-filter, the loaded countries, categories,
        // languages and regions, and the given items; the remaining arguments are fixed values.
        viewModel.getFilterData().value?.let { data ->
            toolbar?.bindFilters(
                viewModel,
                createAllFilter(),
                data.countries,
                data.categories,
                data.languages,
                data.regions,
                items,
                null,
                null,
                emptyList(),
                false
            )
        }
    }

    /**
     * Runs during construction, so the callback is in place before onAttach registers
     * fragmentActions. Only attachments of ContentFragment instances trigger onFilterChanged; any
     * other fragment is ignored.
     */
    init {
        fragmentActions.attachAction = { _, fragment, _ ->
            if (fragment is ContentFragment) {
                onFilterChanged()
            }
        }
    }

    /**
     * Called whenever a ContentFragment is attached through the router's back stack.
     */
    abstract fun onFilterChanged()

    /**
     * The toolbar's filter choice is forwarded to the parent fragment when it implements
     * FilterHost; otherwise it is dropped. Passing null only clears the field, and an earlier
     * toolbar keeps its old listener.
     */
    fun setToolbar(toolbar: PublicationsToolbar?) {
        this.toolbar = toolbar

        toolbar?.listener = (object : PublicationsToolbar.ToolbarListener {
            override fun onFilterSelected(filter: NewspaperFilter) {
                (parentFragment as? FilterHost)?.onFilterSelected(filter)
            }
        })
    }

    /**
     * Installs one listener that turns every panel selection into a filter. Passing null only
     * clears the field, and an earlier view keeps its listener.
     */
    fun setFilterView(filterView: PublicationsFilterView?) {
        this.filterView = filterView

        filterView?.setListener(object : PublicationsFilterView.FilterViewListener {
            // Categories go through applyCategory, so a null parent filter falls back to the
            // all-filter.
            override fun onCategoryFilterChanged(category: Category, parentFilter: NewspaperFilter?) {
                applyCategory(category, parentFilter)
                hideFilterView()
            }

            // Unlike the other branches, this one starts from the region's own filter rather than
            // a parent filter. The title comes from the region.
            override fun onRegionSelected(region: Region) {

                val filter = region.filter.clone()
                filter.sort = NewspaperFilter.Sort.Rate
                filter.category = region.filter.category
                filter.title = region.title
                filter.path = "category." + region.filter.category?.slug

                openFilter(filter, null)
                hideFilterView()
            }


            // The path uses the ISO code. A language with code "fr", for example, yields
            // "language.fr".
            override fun onLanguageSelected(language: Language, parentFilter: NewspaperFilter) {
                val filter = parentFilter.clone()
                filter.sort = NewspaperFilter.Sort.Rate
                filter.language = language
                filter.title = language.name
                filter.path = "language." + language.isoCode

                // A book filter with no booksFilter gets the ALL type, so book screens always
                // receive one. An existing booksFilter is kept unchanged.
                if (filter.type == Publication.PublicationType.Book && filter.booksFilter == null) {
                    filter.booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL)
                }

                openFilter(filter, null)
                hideFilterView()
            }

            // The country gets the same Rate sorting and a path built from its ISO code. Code
            // "ca", for example, gives "country.ca".
            override fun onCountrySelected(country: Country, parentFilter: NewspaperFilter) {
                val filter = parentFilter.clone()
                filter.sort = NewspaperFilter.Sort.Rate
                filter.country = country
                filter.title = country.name
                filter.path = "country." + country.isoCode

                openFilter(filter, null)
                hideFilterView()
            }

            // This is the only selection that leaves the parent's sort order as it is. The title
            // falls back to an empty string when the category has no name.
            override fun onBookCategorySelected(
                bookCategory: BookCategory,
                parentFilter: NewspaperFilter,
            ) {
                val filter = parentFilter.clone()
                filter.title = bookCategory.name ?: ""
                val currentBooksFilter = filter.booksFilter
                // Only the category id is replaced. The type, contributor, series and publisher of
                // the existing books filter carry over. Without an existing books filter, a new
                // ALL filter is built for the chosen category.
                filter.booksFilter = if (currentBooksFilter == null) {
                    NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, bookCategory.id)
                } else {
                    NewspaperFilter.BooksFilter(
                        currentBooksFilter.type,
                        bookCategory.id,
                        currentBooksFilter.contributorRole,
                        currentBooksFilter.contributorId,
                        currentBooksFilter.seriesId,
                        currentBooksFilter.publisherId
                    )
                }
                // booksFilter was assigned just above, so the path always includes its summary.
                filter.path = "books.${filter.booksFilter?.summary}"

                openFilter(filter, null)
                hideFilterView()
            }

            // Closing the panel opens no filter.
            override fun onDismiss() {
                hideFilterView()
            }

        })
    }

    /**
     * Public so the panel listener and subclasses share one way of building category filters. With
     * no parent it starts from createAllFilter. A slug of "sports", for example, gives the path
     * "category.sports".
     */
    fun applyCategory(category: Category, parentFilter: NewspaperFilter?) {
        val filter = parentFilter?.clone() ?: createAllFilter()
        filter.sort = NewspaperFilter.Sort.Rate
        filter.category = category
        filter.title = category.displayName
        filter.path = "category." + category.slug

        openFilter(filter, null)
    }

    /**
     * Returns true only when the panel was visible at call time, meaning a hide animation has
     * started. handleBack relies on this. The visibility change itself is left to the listener
     * that runs when the animation ends.
     */
    fun hideFilterView(): Boolean {
        var result = false
        filterView?.let { view ->
            if (view.visibility == View.VISIBLE) {
                result = true

                val onAnimationEndListener = HideOnAnimationEndListener(view)

                // Overlay mode mirrors the show animation in observeViewModel: a 150 ms fade out
                // plus a 250 ms slide upward.
                if (view.isOverlayMode) {
                    val fadeOutAnimator =
                        ObjectAnimator.ofFloat(view, "alpha", 1F, 0F).apply {
                            duration = 150L
                            interpolator = LinearInterpolator()
                        }

                    // 50 dp is converted to whole pixels and negated so the panel moves up. At
                    // density 2.625, for example, 131.25 becomes 131, so the offset is -131f.
                    val translateY = -(50 * DeviceUtils.density).toInt().toFloat()

                    val transY = ObjectAnimator.ofFloat(view, "translationY", 0F, translateY).apply {
                        duration = 250L
                        interpolator = AccelerateInterpolator()
                    }

                    // The end listener is attached to the set, so it fires only after both
                    // animators finish. The set ends with the longer 250 ms slide.
                    val animatorSet = AnimatorSet()
                    animatorSet.play(transY).with(fadeOutAnimator)
                    animatorSet.addListener(onAnimationEndListener)
                    animatorSet.start()
                } else {
                    // In non-overlay mode the panel slides down by its own height. This reverses
                    // the slide-up used when it is shown.
                    val animator =
                        ObjectAnimator.ofFloat(view, "translationY", 0F, view.height.toFloat()).apply {
                            duration = 250L
                            interpolator = AccelerateDecelerateInterpolator()
                        }

                    animator.addListener(onAnimationEndListener)
                    animator.start()
                }
            }
        }

        return result
    }

    /**
     * While the panel is visible, a back press only closes it and is consumed. Otherwise the base
     * class handles it.
     */
    override fun handleBack(): Boolean {
        return if (hideFilterView()) {
            true
        } else super.handleBack()
    }

    /**
     * Observes with viewLifecycleOwner, so it can be called only while the fragment has a view.
     * Null events are skipped. Any value that is not a NavigationEvent fails the cast.
     */
    open fun observeViewModel() {
        viewModel.load().observe(viewLifecycleOwner, FunctionWrapper { value: Any? ->
            (value as NavigationEvent?)?.let {
                // The view the event was triggered from; the filter view is placed below it in overlay mode
                val anchorView: View? = when (it) {
                    is FilterSelectedState -> {
                        // Navigation events leave the lambda early, so the panel is neither filled
                        // nor shown.
                        val filter = it.filter
                        // A filter counts as coming from the stack when it names one issue id or a
                        // list of them. fromStack and its negation are passed to openPublications.
                        val fromStack = filter.cid != null || filter.cidList.isNotEmpty()
                        // Book filters open the catalog. Every other type opens the publications
                        // screen.
                        if (filter.type == Publication.PublicationType.Book) {
                            AppContainer.peekInstance().navigationController.openCatalog(
                                routerFragment,
                                filter,
                                false
                            )
                        } else {
                            AppContainer.peekInstance().navigationController.openPublications(
                                routerFragment,
                                filter,
                                fromStack,
                                !fromStack
                            )
                        }
                        return@let
                    }

                    is CategoryListState -> {
                        // With no panel attached, the branch skips all setup but still returns its
                        // anchor view.
                        filterView?.let { filterView ->
                            val categories = it.categories
                            val filter = it.filter

                            // The category list header has no divider decoration, unlike the other
                            // list states.
                            filterView.setHeader(
                                filterView.resources.getString(R.string.categories),
                                null
                            )
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            // The two size arguments are converted from dp to pixels. At density
                            // 2, for example, they become 240 and 16.
                            val categoriesAdapter = HubCategoryAdapter(
                                ArrayList(categories),
                                screenTitle,
                                filter,
                                -1,
                                (120 * DeviceUtils.density).toInt(),
                                (8 * DeviceUtils.density).toInt()
                            ).apply {
                                listener = HubCategoryListener(filterView)
                            }

                            // Each event swaps in a new adapter, so the previous list's content is
                            // discarded.
                            recyclerView.adapter = categoriesAdapter

                        }
                        // The view that triggered the event is used below to position the overlay.
                        it.view
                    }

                    is CountryListState -> {
                        // Countries get a header and a divider decoration in the divider colour.
                        filterView?.let { filterView ->
                            val countries = it.countries
                            val filter = it.filter

                            val header = filterView.resources.getString(R.string.countries_regions)
                            val color = filterView.resources.getColor(R.color.colorDivider)
                            val countryDecorator = ColorDividerDecoration(filterView.context, color)

                            filterView.setHeader(header, countryDecorator)
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            // The countries are copied into a new ArrayList before being handed to
                            // the adapter.
                            val countriesAdapter = CountryAdapter(ArrayList(countries), filter)
                            countriesAdapter.listener = CountryListener(filterView)

                            recyclerView.adapter = countriesAdapter
                        }
                        it.view
                    }
                    is CategoryGridState -> {
                        // The category grid uses the same header text as the category list but a
                        // grid adapter.
                        filterView?.let { filterView ->
                            val categories = it.categories
                            val filter = it.filter

                            filterView.setHeader(
                                filterView.resources.getString(R.string.categories),
                                null
                            )
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            val categoryAdapter = CategoryGridAdapter(ArrayList(categories), filter)
                            categoryAdapter.listener = FilterCategoryListener(filterView)

                            recyclerView.adapter = categoryAdapter
                        }
                        it.view
                    }

                    is LanguageListState -> {
                        // Languages follow the same pattern as countries, with a divider and their
                        // own header text.
                        filterView?.let { filterView ->
                            val languages = it.languages
                            val filter = it.filter

                            val header = filterView.resources.getString(R.string.languages)
                            val color = filterView.resources.getColor(R.color.colorDivider)
                            val countryDecorator = ColorDividerDecoration(filterView.context, color)

                            filterView.setHeader(header, countryDecorator)
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            val languageAdapter = LanguageAdapter(ArrayList(languages), filter)
                            languageAdapter.listener = FilterLanguageListener(filterView)

                            recyclerView.adapter = languageAdapter
                        }
                        it.view
                    }
                    is RegionsState -> {
                        // The header text comes from the regions info itself, not from a string
                        // resource. The adapter receives no current filter.
                        filterView?.let { filterView ->
                            val regionsInfo = it.regionsInfo

                            filterView.setHeader(
                                regionsInfo.title,
                                ColorDividerDecoration(filterView.context, filterView.resources.getColor(R.color.colorDivider))
                            )
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            val regionAdapter = RegionAdapter(ArrayList(regionsInfo.regions))
                            regionAdapter.listener = FilterRegionListener(filterView)

                            recyclerView.adapter = regionAdapter
                        }
                        it.view
                    }
                    is GenreListState -> {
                        // Genres are book categories. Unlike the other branches, this list is
                        // passed to the adapter without being copied.
                        filterView?.let { filterView ->
                            val categories = it.categories
                            val filter = it.filter

                            val header = filterView.resources.getString(R.string.genres)
                            val color = filterView.resources.getColor(R.color.colorDivider)
                            val countryDecorator = ColorDividerDecoration(filterView.context, color)

                            filterView.setHeader(header, countryDecorator)
                            val recyclerView =
                                filterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)

                            val categoryAdapter = BookCategoryAdapter(categories, filter)
                            categoryAdapter.listener = BookCategoryListener(filterView)

                            recyclerView.adapter = categoryAdapter
                        }
                        it.view
                    }
                    else -> null
                }

                // True only when a panel exists and is in overlay mode. This single flag selects
                // the positioning and animation style below.
                var isList: Boolean = false
                filterView?.let { filterView ->
                    isList = filterView.isOverlayMode
                    anchorView?.let { view ->
                        if (isList) {
                            // The horizontal offset is the anchor's x relative to its parent. The
                            // vertical offset uses the anchor's window position.
                            val xOffset = view.x.toInt()

                            val location = IntArray(2)
                            view.getLocationInWindow(location)
                            // The panel is placed 8 dp below the anchor's bottom edge, minus the
                            // status bar height. For example, a window top of 300, anchor height
                            // 100, density 2 and status bar 50 give 300 + 100 + 16 - 50 = 366.
                            val yOffset = location[1] + view.height + (8 * DeviceUtils.density).toInt() - DeviceUtils.statusBarHeight(filterView.context)

                            (filterView.container?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                leftMargin = xOffset
                                topMargin = yOffset
                            }
                        }
                    }

                    // The panel is made visible before the animation starts, including for events
                    // that matched no branch and have no anchor.
                    filterView.visibility = View.VISIBLE
                }


                // Overlay mode fades in over 150 ms while the panel drops from 50 dp above into
                // place over 250 ms.
                if (isList) {
                    val alphaAnimator =
                        ObjectAnimator.ofFloat(filterView, "alpha", 0F, 1F).apply {
                            duration = 150L
                            interpolator = LinearInterpolator()
                        }

                    val translateY = -(50 * DeviceUtils.density).toInt().toFloat()

                    val transAnimator = ObjectAnimator.ofFloat(filterView, "translationY", translateY, 0F).apply {
                        duration = 250L
                        interpolator = DecelerateInterpolator()
                    }

                    with(AnimatorSet()) {
                        play(transAnimator).with(alphaAnimator)
                        start()
                    }
                } else {
                    // Non-overlay mode slides the panel up from one panel height below. If the
                    // panel has not been laid out yet, its height is 0 and it appears without
                    // sliding.
                    with(
                        ObjectAnimator.ofFloat(
                            filterView,
                            "translationY",
                            filterView?.height?.toFloat() ?: 0F,
                            0F
                        )
                    ) {
                        duration = 250L
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                }
            }
        })
    }

    /**
     * The router, if present, is registered after super.onAttach. From then on fragment
     * attachments reach attachAction.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dialogRouter?.addBackStackListener(fragmentActions)
    }

    /**
     * Declared final so subclasses cannot skip unregistering fragmentActions. Unregistering
     * happens before super.onDetach runs.
     */
    final override fun onDetach() {
        dialogRouter?.removeBackStackListener(fragmentActions)
        super.onDetach()
    }

    /**
     * Clears the fragment's references to the toolbar and panel when its view is destroyed. Both
     * can be set again for a new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setFilterView(null)
        setToolbar(null)
    }

    /**
     * A parent fragment implementing this receives toolbar selections through onFilterSelected and
     * every panel filter through onOpenFilter.
     */
    interface FilterHost {
        fun onFilterSelected(filter: NewspaperFilter)
        fun onOpenFilter(filter: NewspaperFilter, view: View?)
    }

    /**
     * With a FilterHost parent, all navigation is delegated to it, including the anchor view.
     */
    fun openFilter(filter: NewspaperFilter, view: View?) {
        val host = parentFragment as? FilterHost
        if (host != null) {
            host.onOpenFilter(filter, view)
        } else {
            // Without a host, the view argument is ignored. A filter with an issue id opens that
            // issue directly.
            val pageController = pageController
            val routerFragment = routerFragment
            val cid = filter.cid
            if (cid != null) {
                pageController.openIssueByDate(routerFragment, cid, null)
            } else {
                // On this path cid is already null, so fromStack depends only on the two id lists.
                val fromStack =
                    filter.cid != null || filter.cidList.isNotEmpty() || filter.featuredByHotSpotCidList.isNotEmpty()

                pageController.openPublications(
                    routerFragment,
                    filter,
                    fromStack,
                    !fromStack
                )
            }
        }
    }

}
