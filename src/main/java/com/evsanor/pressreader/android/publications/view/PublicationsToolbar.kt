/*
 * Builds the collapsing app bar for the publications hub. Init inflates the layout into the bar,
 * hooks scroll-offset listeners and applies resource and web-view settings. bindFilters then
 * chooses which filter buttons appear and wires their clicks to post states through the collection
 * source. The visibility of those buttons is the state the other methods read back:
 * hasVisibleFilters drives the fixed-title padding, the title shift and the transparent scrim.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.obdeto.FavoriteClickListener
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.publications.model.HubItem
import navigation.CategoryGridState
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.zubeteandroid.R
import app.customerservice.ContactClickListener
import app.di4.AppContainer
import app.catalog.filter.FilterItem
import publications.hub.CollectionSource
import app.layout2.CountryFilterClickListener
import app.layout2.LanguageFilterClickListener
import app.layout2.RegionFilterClickListener
import app.layout2.ToolbarFilterClickListener
import app.layout2.ToolbarTitleOffsetListener
import app.ui.PageName
import device.DeviceUtils

/**
 * Init calls shouldHideNavigationIcon and onLayoutInflated, so a subclass's overrides run before
 * that subclass's own property initializers have run.
 */
open class PublicationsToolbar(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val hideNavigationIcon = true
    /**
     * Negates the resource: when the flag says search is minimized to an icon, the full search
     * field is not used and setSearchIconVisible only toggles the icon.
     */
    private val searchExpanded = !context.resources.getBoolean(R.bool.publications_search_minimized_to_icon)
    /**
     * When set, bindFilters always switches to the fixed title before laying out the filters.
     */
    private val alwaysCollapsed = context.resources.getBoolean(R.bool.publications_toolbar_always_collapsed)

    var listener: ToolbarListener? = null

    var titleOffsetX = 0F
    private val titleOffsetListener = ToolbarTitleOffsetListener(this)
    var titleOffsetY = context.resources.getDimension(R.dimen.publications_title_offset_y)
    private var smallTextSize = context.resources.getDimension(R.dimen.publications_title_small_font)
    private var largeTextSize = context.resources.getDimension(R.dimen.publications_title_large_font)
    private var titleMaxWidthOffset = context.resources.getDimension(R.dimen.publications_title_padding_right)

    lateinit var toolbarTitle: TextView
    lateinit var toolbarTools: Toolbar
    lateinit var webViewBanner: WebViewerLayout

    private lateinit var topLevelFilters: FilterButtonsView
    lateinit var categoriesButton: View
    lateinit var countriesButton: View
    lateinit var languagesButton: View
    lateinit var regionsButton: View
    private lateinit var regionsButtonText: TextView
    lateinit var bookCategoriesButton: View
    lateinit var customCategoriesButton: View
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var publicationFiltersPaddingView: View
    private lateinit var viewBackgroundToHideFilters: View

    init {
        // Inflating with this bar as root attaches the layout to it and returns the bar itself, so
        // every findViewById below searches the whole toolbar.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.publication_toolbar, this)
        if (view != null) {
            addOnOffsetChangedListener(titleOffsetListener)
            // Any non-zero offset counts as collapsed: offset 0 sets isExpanded true, while -1
            // after a one-pixel scroll already sets it false.
            addOnOffsetChangedListener(OnOffsetChangedListener { _, offset -> isExpanded = offset == 0 })

            topLevelFilters = view.findViewById(R.id.top_level_filters)

            categoriesButton = view.findViewById(R.id.categories)
            countriesButton = view.findViewById(R.id.countries)
            regionsButton = view.findViewById(R.id.regions)
            regionsButtonText = regionsButton.findViewById(R.id.title)
            languagesButton = view.findViewById(R.id.languages)
            bookCategoriesButton = view.findViewById(R.id.genres)
            customCategoriesButton = view.findViewById(R.id.custom_categories)
            view.findViewById<TextView>(R.id.b_edit)

            collapsingToolbar = view.findViewById(R.id.publications_collapsing_toolbar_layout)
            toolbarTitle = view.findViewById(R.id.publication_toolbar_title)
            toolbarTools = view.findViewById(R.id.tools)
            webViewBanner = view.findViewById(R.id.webview)
            view.findViewById<View>(R.id.expanded_toolbar)

            publicationFiltersPaddingView = view.findViewById(R.id.publication_filters_padding)
            viewBackgroundToHideFilters = view.findViewById(R.id.toolbar_background_to_hide_filters_below)

            // Checked only during construction, so the icon is cleared once and nothing in this
            // class puts it back.
            if (shouldHideNavigationIcon()) {
                toolbarTools.navigationIcon = null
            }

            view.findViewById<FrameLayout>(R.id.filters_container)?.run {
                visibility = if (resources.getBoolean(R.bool.publications_show_filters)) {
                    View.VISIBLE
                } else View.GONE
            }

            view.findViewById<View>(R.id.web_view_container).visibility =
                    if (AppContainer.getInstance().appConfiguration.webView.enabled) View.VISIBLE else View.GONE

            if (AppContainer.getInstance().appConfiguration.webView.enabled) {
                // Stretch the background up behind the status bar
                val params = viewBackgroundToHideFilters.layoutParams as CollapsingToolbarLayout.LayoutParams
                val statusBarHeight = DeviceUtils.getStatusBarHeight(context)
                params.topMargin = -statusBarHeight
                params.height += statusBarHeight

                publicationFiltersPaddingView.visibility = View.GONE
            }

            onLayoutInflated()
        }

        setBackgroundColor(context.resources.getColor(R.color.colorSecondary))
    }

    open fun onLayoutInflated() {
    }

    /** True while the app bar is fully expanded. */
    var isExpanded = true
        private set

    /** True while the fixed title replaces the moving one. */
    val isTitleFixed: Boolean
        get() = findViewById<View>(R.id.publication_toolbar_fixed_title)?.visibility == View.VISIBLE

    /** The title moves up as the bar collapses when filters sit below it. */
    open fun isTitleShifted() = hasVisibleFilters()

    /**
     * Goes through AppBarLayout.setExpanded, so isExpanded turns false only once the offset
     * listener sees a non-zero offset.
     */
    fun collapse() {
        setExpanded(false)
    }

    /** The hub's own toolbar; detail lists use a toolbar that answers false. */
    open fun isHomeToolbar(): Boolean = true

    open fun isSearchViewVisible(): Boolean = isSearchExpanded()

    /** Shows the search field in place of the title. */
    fun openSearch() {
        findViewById<View>(R.id.search_container).visibility = View.VISIBLE
        toolbarTitle.visibility = View.GONE
    }

    open fun shouldHideNavigationIcon() = hideNavigationIcon

    open fun isSearchExpanded() = searchExpanded

    /**
     * Reads views bound in init, so it must run after construction. The steps run in this order:
     * fixed title, container visibility, per-button visibility and listeners, search wiring, then
     * the scrim check, which relies on the visibilities just set.
     */
    open fun bindFilters(
            model: CollectionSource,
            filter: NewspaperFilter,
            countries: List<Country>,
            categories: List<Category>,
            languages: List<Language>,
            regionsInfo: RegionsInfo?,
            topLevelFilterItems: List<FilterItem>?,
            pageName: PageName?,
            customCategories: List<Category>?,
            bookCategories: List<BookCategory>,
            hideFilters: Boolean
    ) {
        if (alwaysCollapsed) {
            // Runs before the buttons' visibility is recomputed below, so the 16dp or 0 padding it
            // picks follows the visibility left by init or by the previous call.
            showFixedTitle()
        }

        // hideFilters takes priority; otherwise the container is shown only in web-view mode when
        // the filter is not grouped, and in every other case keeps the visibility it already has.
        if (hideFilters) {
            findViewById<View>(R.id.filters_container)?.visibility = View.GONE
        } else if (AppContainer.getInstance().appConfiguration.webView.enabled && !filter.groupData) {
            findViewById<View>(R.id.filters_container)?.visibility = View.VISIBLE
        }

        val hasTopLevelFilters: Boolean
        val rightMargin: Int

        // A non-empty topLevelFilterItems list switches to the strip of filter items; null or
        // empty falls back to the individual buttons.
        if (filter.allowDisplayFilterPanel) {
            if (topLevelFilterItems?.isNotEmpty() == true) {
                hasTopLevelFilters = true
                rightMargin = 0
                topLevelFilters.visibility = View.VISIBLE

                // Item type 6 opens the countries list, 7 the languages list
                val topLevelFilters = ArrayList<FilterItem>()
                // An entry needs at least two choices: one country gives nothing to pick, while
                // two add the countries entry. Entries 6 and 7 go in before the caller's items, so
                // the strip reads countries, languages, then the given filters.
                if (countries.size >= 2) {
                    topLevelFilters.add(FilterItem(6, resources.getString(R.string.countries_regions)))
                }
                if (languages.size >= 2) {
                    topLevelFilters.add(FilterItem(7, resources.getString(R.string.languages)))
                }

                topLevelFilters.addAll(topLevelFilterItems)
                val items = mutableListOf<HubItem.Filter>().apply {
                    addAll(topLevelFilters.map { HubItem.Filter(it) })
                }
                this@PublicationsToolbar.topLevelFilters.setItems(items)
                this@PublicationsToolbar.topLevelFilters.setListener(FilterItemClickListener(model, filter, countries, languages))
            } else {
                // The value is applied as left padding of the filters row below: zero beside the
                // top-level strip, and the edge padding in front of the individual buttons.
                rightMargin = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                topLevelFilters.visibility = View.GONE
                hasTopLevelFilters = false
            }

            findViewById<View>(R.id.filters)
                    .setPadding(rightMargin, 0, 0, 0)

            // Each button shows only when there is no top-level strip and there are at least two
            // choices: with three categories and no strip the categories button is visible, with
            // one it is gone.
            categoriesButton.visibility = if (!hasTopLevelFilters && categories.size >= 2) View.VISIBLE else View.GONE
            countriesButton.visibility = if (!hasTopLevelFilters && countries.size >= 2) View.VISIBLE else View.GONE
            languagesButton.visibility = if (!hasTopLevelFilters && languages.size >= 2) View.VISIBLE else View.GONE


            // Regions stand in for countries: with one country and three regions, the regions
            // button shows and the countries button hides; with two or more countries it is the
            // reverse.
            regionsButton.visibility = if (hasTopLevelFilters.not() && countries.size < 2
                && regionsInfo != null && !regionsInfo.regions.isNullOrEmpty()
            ) {
                View.VISIBLE
            } else View.GONE

            bookCategoriesButton.visibility = if (!hasTopLevelFilters && bookCategories.size >= 2) View.VISIBLE else View.GONE
            customCategoriesButton.visibility = if (!hasTopLevelFilters && !customCategories.isNullOrEmpty() && customCategories.size >= 2) View.VISIBLE else View.GONE

            regionsButtonText.text = regionsInfo?.title

            // Listeners are attached even to hidden buttons, and each captures the lists from this
            // call.
            categoriesButton.setOnClickListener { view ->
                // Posts the category grid, then clears it so observers get it once.
                model.load().setValue(CategoryGridState(filter, categories.map { HubItem.Category(it) }, view))
                model.load().setValue(null)
            }
            countriesButton.setOnClickListener(CountryFilterClickListener(model, filter, countries))
            languagesButton.setOnClickListener(LanguageFilterClickListener(model, filter, languages))
            regionsButton.setOnClickListener(RegionFilterClickListener(regionsInfo, model, filter))
            customCategoriesButton.setOnClickListener(FavoriteClickListener(customCategories, model, filter, 1))
            bookCategoriesButton.setOnClickListener(ToolbarFilterClickListener(model, filter, bookCategories, 0))
        } else {
            // When the panel is not allowed, only the six individual buttons are hidden; the
            // top-level strip keeps its earlier visibility and no button listeners are set.
            categoriesButton.visibility = View.GONE
            countriesButton.visibility = View.GONE
            languagesButton.visibility = View.GONE
            regionsButton.visibility = View.GONE
            bookCategoriesButton.visibility = View.GONE
            customCategoriesButton.visibility = View.GONE
        }

        findViewById<View>(R.id.icon_search).setOnClickListener(ContactClickListener(this, filter, 1))

        findViewById<SearchView>(R.id.search).setListener(SearchTextListener(filter, this))

        // With no filter row left to show, the collapsed bar gets a transparent content scrim, so
        // collapsing draws no visible scrim over the content.
        if (!hasVisibleFilters()) {
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Converts dp to pixels with the device density: 16dp at density 2.0 gives 32px of padding;
     * without visible filters the padding is 0.
     */
    fun showFixedTitle() {
        val paddingDp = if (hasVisibleFilters()) 16 else 0
        publicationFiltersPaddingView.layoutParams.height = (paddingDp * DeviceUtils.density).toInt()

        findViewById<View>(R.id.publication_toolbar_fixed_title).visibility = View.VISIBLE
        toolbarTitle.visibility = View.GONE
    }

    fun hasVisibleFilters(): Boolean {
        // Only a visible filters container counts; GONE or INVISIBLE there falls through to false.
        // Buttons count when not GONE, so INVISIBLE ones still count, and the custom categories
        // button is not checked.
        when (findViewById<View>(R.id.filters_container).visibility) {
            View.VISIBLE -> {
                if (categoriesButton.visibility != View.GONE
                        || countriesButton.visibility != View.GONE
                        || languagesButton.visibility != View.GONE
                        || regionsButton.visibility != View.GONE
                        || bookCategoriesButton.visibility != View.GONE) {
                    return true
                } else if (topLevelFilters.visibility != View.GONE) {
                    return true
                }
            }
        }
        return false
    }

    fun setSearchIconVisible(visible: Boolean) {
        // In full-search mode the flag drives the whole search container, while the icon and title
        // stay hidden and the padding is set to 16dp. Otherwise the flag only shows or hides the
        // icon; for example, setSearchIconVisible(false) in icon mode hides just the icon.
        if (isSearchExpanded()) {
            findViewById<View>(R.id.search_container).visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<View>(R.id.icon_search).visibility = View.GONE
            toolbarTitle.visibility = View.GONE
            publicationFiltersPaddingView.layoutParams.height = (16 * DeviceUtils.density).toInt()
        } else {
            findViewById<View>(R.id.icon_search).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    interface ToolbarListener {
        fun onFilterSelected(filter: NewspaperFilter)
    }
}
