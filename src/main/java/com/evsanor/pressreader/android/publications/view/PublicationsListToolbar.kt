/*
 * Configures the toolbar of a publications list from a NewspaperFilter. bindFilters first lets
 * PublicationsToolbar bind the filters, then reopens the search if it was expanded, copies the
 * filter title into both title views, rebuilds the sort and view-mode menu entries and, when
 * enabled, loads the web banner. The menu entries are kept in toolbarOptions and carry listener
 * objects bound to this toolbar and the filter. Their checked flags come from the filter's sort
 * and from viewMode. The details listener is stored in the inherited listener field and must
 * implement Listener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import app.ui.DropdownPopup
import app.ui.PageName

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.zubeteandroid.R

import app.layout2.DateFilterSelectListener
import app.layout2.FilterSelectListener
import app.layout2.FilterViewSelectListener
import app.layout2.TitleFilterSelectListener
import app.layout2.ToolbarPopupClickListener

import app.catalog.filter.FilterItem
import app.catalog.filter.LayoutMode
import app.newspaper.ui.OptionSelectListener
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import app.di4.AppContainer

import com.evsanor.pressreader.android.oem.fragment.kym.ActionClickListener

import menu.MenuItem2

import publications.hub.CollectionSource

import java.util.ArrayList

class PublicationsListToolbar(context: Context, attrs: AttributeSet?) :
    PublicationsToolbar(context, attrs) {

    /**
     * Current layout of the list; buildToolbarOptions reads it to check the List or Grid entry, so
     * a change shows in the menu only after the next rebuild.
     */
    var viewMode = LayoutMode.Grid
    /**
     * Backs isSearchViewVisible; starts false and changes only through setSearchViewVisible.
     */
    private var searchViewVisible = false

    /**
     * Menu entries for the tools popup, cleared and refilled by each buildToolbarOptions call.
     */
    var toolbarOptions: ArrayList<MenuItem2> = ArrayList()

    var bookHelper: DropdownPopup? = null
    /**
     * Set either directly or through setOnBackClickListener; both write this same field.
     */
    var backClickListener: (() -> Unit)? = null

    override fun bindFilters(
        model: CollectionSource,
        filter: NewspaperFilter,
        countries: List<Country>,
        categories: List<Category>,
        languages: List<Language>,
        storefront: RegionsInfo?,
        searchFilters: List<FilterItem>?,
        cachedTopic: PageName?,
        storeFilterCatalog: List<Category>?,
        bookCategories: List<BookCategory>,
        showRatingSelector: Boolean
    ) {
        // The base binding runs first so the search state, titles and banner below act on an
        // already bound toolbar.
        super.bindFilters(
            model, filter, countries, categories, languages, storefront, searchFilters,
            cachedTopic, storeFilterCatalog, bookCategories, showRatingSelector
        )
        if (isSearchExpanded()) {
            openSearch()
        }
        // The collapsing title and the fixed title both show the same filter title.
        toolbarTitle.text = filter.title
        findViewById<TextView>(R.id.publication_toolbar_fixed_title).text = filter.title
        buildToolbarOptions(filter)
        // The banner loads only when the app configuration enables it and a cached topic was
        // passed; with a null topic the banner is left untouched.
        if (AppContainer.get().appConfiguration.webBanner.enabled && cachedTopic != null) {
            webViewBanner.loadPageContent(cachedTopic)
        }
    }

    override fun onLayoutInflated() {
        // getDimension returns pixels, so the offset is already scaled for the current screen
        // density.
        titleOffsetX = context.resources.getDimension(R.dimen.publications_title_offset_x)
        toolbarTools.setNavigationOnClickListener(ActionClickListener(this, 1))

        val btnTools = findViewById<View>(R.id.icon_tools)
        // The popup listener receives both the toolbar and the tools button itself.
        btnTools.setOnClickListener(ToolbarPopupClickListener(this, btnTools))
    }

    /**
     * Clearing first keeps repeated binds from duplicating entries. Each group starts with a
     * MenuItem2 header built from the group label, followed by choices whose checked flag marks
     * the current state, e.g. with filter.sort == Rate only the most-popular entry is checked.
     */
    fun buildToolbarOptions(filter: NewspaperFilter) {
        toolbarOptions.clear()

        // Each group is added only when its boolean resource is true, so with both resources false
        // toolbarOptions stays empty.
        if (resources.getBoolean(R.bool.publications_details_show_sorting)) {
            toolbarOptions.add(MenuItem2(1, 0, context.getString(R.string.sorting), null, null))
            toolbarOptions.add(
                MenuItem2(
                    R.drawable.am_sorting_alphabet, context.getString(R.string.sort_alphabet), null,
                    filter.sort == NewspaperFilter.Sort.Title,
                    TitleFilterSelectListener(this, filter, 0)
                )
            )
            toolbarOptions.add(
                MenuItem2(
                    R.drawable.am_sorting_popular, context.getString(R.string.most_popular), null,
                    filter.sort == NewspaperFilter.Sort.Rate,
                    FilterSelectListener(this, filter, 0)
                )
            )
            toolbarOptions.add(
                MenuItem2(
                    R.drawable.ic_sorting_recent_black_24dp, context.getString(R.string.most_current), null,
                    filter.sort == NewspaperFilter.Sort.Date,
                    DateFilterSelectListener(this, filter, 0)
                )
            )
        }

        if (resources.getBoolean(R.bool.publications_details_show_view_modes)) {
            toolbarOptions.add(MenuItem2(1, 0, context.getString(R.string.view), null, null))
            toolbarOptions.add(
                MenuItem2(
                    R.drawable.am_view_list, context.getString(R.string.list), null,
                    viewMode == LayoutMode.List,
                    OptionSelectListener(this, filter, 1)
                )
            )
            toolbarOptions.add(
                MenuItem2(
                    R.drawable.am_view_grid, context.getString(R.string.grid), null,
                    viewMode == LayoutMode.Grid,
                    FilterViewSelectListener(this, filter, 0)
                )
            )
        }

        // The tools icon is hidden at the end of every build, whatever entries were added.
        findViewById<View>(R.id.icon_tools).visibility = View.GONE
    }

    /**
     * Extends the base toolbar listener with callbacks for filter and view-mode changes.
     */
    interface Listener : PublicationsToolbar.ToolbarListener {
        fun onFilterChanged(filter: NewspaperFilter)
        fun onViewModeChanged(mode: LayoutMode)
    }

    /**
     * The non-null cast throws unless the inherited listener was set to an implementation of
     * Listener.
     */
    fun getDetailsListener(): Listener {
        return listener as Listener
    }

    fun setDetailsListener(detailsListener: Listener?) {
        listener = detailsListener as Listener
    }

    fun setOnBackClickListener(listener: (() -> Unit)) {
        backClickListener = listener
    }

    /**
     * Keeps the navigation icon shown and tells the base class this is not a home toolbar.
     */
    override fun shouldHideNavigationIcon() = false

    override fun isHomeToolbar(): Boolean {
        return false
    }

    override fun isSearchViewVisible(): Boolean {
        return searchViewVisible
    }

    fun setSearchViewVisible(visible: Boolean) {
        searchViewVisible = visible
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }

}
