/*
 * Shows saved articles for one selected collection in a list backed by a ReadLaterSource, using
 * one of two toolbar layouts chosen from DeviceUtils. onViewCreated reads the arguments set by
 * newInstance, sets up the toolbar, builds and loads the adapter, and subscribes to four article
 * events on the main thread. Each event handler edits the adapter in place and uses
 * matchesSelection to decide whether an article still belongs to the shown collection.
 * updateEmptyState then switches between the placeholder and the list. showCollection can later
 * swap in a new source and adapter for another collection.
 */
package app.obdeto

import featured.AppComponent
import app.feed.FeedSource
import app.feed.ReadLaterSource
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import decoration.ArticleDividerDecoration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.zubeteandroid.R
import app.feed.rows.ArticleFeedItem
import app.feed.rows.ArticleItem
import device.DeviceUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import jm.ArticleCollectionsChangedEvent
import jm.ArticleDeletedEvent
import androidx.core.content.ContextCompat
import on.EventBus
import app.ui.SpanSizeFactory
import app.feed.adapter.ItemFactory
import app.feed.adapter.NewLayoutItemFactory
import app.events.ArticleEvent
import app.events.ArticleIdEvent
import androidx.core.os.bundleOf
import app.newspaper.ui.ServiceLocator
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter

class BookmarksFragment : FlowFragment() {

    /**
     * Read once when the fragment object is created, so onViewCreated and showCollection use the
     * same layout for this fragment's lifetime. createAdapter queries DeviceUtils on its own
     * instead.
     */
    val useNewLayout = DeviceUtils.isNewLayout()

    companion object {
        // The four values are stored under string keys that onViewCreated reads back from args. A
        // null profile means onViewCreated builds no adapter at all.
        fun newInstance(
            hasBackNavigation: Boolean,
            profile: String?,
            collections: List<Collection>?,
            selectedCollection: Collection?
        ): BookmarksFragment {
            return BookmarksFragment().apply {
                arguments = bundleOf(
                    "hasBackNavigation" to hasBackNavigation,
                    "profile" to profile,
                    "selected_collection" to selectedCollection,
                    "collections" to collections
                )
            }
        }
    }

    /**
     * Passed by value to each new adapter and returned by getArticleSource, so changing it only
     * affects adapters created afterwards.
     */
    var type = ArticleSource2.Bookmarks

    override fun getArticleSource() = type

    /**
     * These views are bound in onViewCreated. Reading any of them before then throws, because they
     * are lateinit.
     */
    private lateinit var bookmarksSection: TextView
    private lateinit var tocButton: ImageView
    private lateinit var toolbarSearch: ImageView
    lateinit var toolbarTitle: TextView
    private lateinit var categoryHeaderHolder: View

    /**
     * False for a null selection. For example, selection "a" with ids {"a","b"} matches. An isAll
     * selection matches any article in at least one collection, but not one with an empty id set.
     */
    private fun matchesSelection(
        selectedCollection: Collection?,
        collectionIds: Set<String>
    ): Boolean =
        selectedCollection != null &&
            (collectionIds.contains(selectedCollection.id) ||
                (collectionIds.isNotEmpty() && selectedCollection.isAll()))

    /**
     * Builds a fresh adapter over the given source. The lambda lets the adapter rerun
     * updateEmptyState itself.
     */
    fun createAdapter(source: FeedSource): BookmarksAdapter {
        return BookmarksAdapter(
            source,
            if (DeviceUtils.isNewLayout()) NewLayoutItemFactory() else ItemFactory(),
            internalListener,
            pageState,
            feedSettings,
            type,
            true,
            { updateEmptyState() },
            null,
            null
        )
    }

    /**
     * Replaces the whole adapter instead of reloading the old one. The new source is attached to
     * the list before loadItems starts.
     */
    fun showCollection(service: Service, profile: String, collection: Collection?) {
        adapter = createAdapter(ReadLaterSource(service, profile, collection)).also {
            recyclerView?.adapter = it
            it.loadItems()
        }

        if (useNewLayout) {
            // Rebuilt after the adapter swap because the span size lookup is created from the
            // current adapter.
            configureLayoutManager()

            val isAll = collection?.id == "all"
            if (isAll) {
                toolbarTitle.text = homeIcon.resources.getString(R.string.bookmarks)
                toolbarTitle.setPadding(0, 0, 0, 0)
                bookmarksSection.text = homeIcon.resources
                    .getString(R.string.bookmarks_view_all_bookmarks)
                bookmarksSection.visibility = View.VISIBLE
            } else {
                toolbarTitle.text = collection?.name.orEmpty()
                // Indents the title by 38 density-scaled units, for example 76 px at density 2.0.
                toolbarTitle.setPadding((38 * DeviceUtils.density).toInt(), 0, 0, 0)
                bookmarksSection.visibility = View.GONE
            }
        } else {
            // Uses the generic bookmarks title when the collection is null, has an empty id, or is
            // the "all" entry. Otherwise the name is asserted non-null.
            val title = if (collection != null && !TextUtils.isEmpty(collection.id) && collection.id != "all") {
                collection.name!!
            } else
                homeIcon.resources.getString(R.string.bookmarks)

            setSpinnerText(title)
        }
        // The home icon is shown only for a specific, non-isAll collection. This overrides the
        // hasBackNavigation setting applied in onViewCreated.
        homeIcon.visibility = if (collection != null && !collection.isAll()) View.VISIBLE else View.GONE
    }

    fun configureLayoutManager() {
        val columnCountValue = TypedValue()
        // Resolves the integer resource into a TypedValue whose data field holds the column count.
        // For example, 2 gives a two-column grid.
        resources.getValue(
            R.integer.rss_column_count,
            columnCountValue,
            true
        )
        layoutManager = GridLayoutManager(context, columnCountValue.data).apply {
            spanSizeLookup = SpanSizeFactory.create(useNewLayout, adapter, columnCountValue.data)
        }
        recyclerView?.layoutManager = layoutManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs on attach, which comes before onViewCreated in the fragment lifecycle.
        AppComponent.get().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookmarksSection = view.findViewById(R.id.tv_bookmark_section)
        // Search opens with every filter argument null, so it is not limited to any feed or
        // category.
        toolbarSearch = view.findViewById<ImageView>(R.id.search).apply {
            setOnClickListener { openSearch(feed = null, categoryId = null, epaper = null, title = null) }
        }
        toolbarTitle = view.findViewById(R.id.tv_title)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        // getBoolean returns false when the key is absent, so the icon stays hidden by default.
        homeIcon.visibility = if (args.getBoolean("hasBackNavigation")) View.VISIBLE else View.GONE
        tocButton = toolbar.findViewById(R.id.toolbar_menu_toc)
        if (useNewLayout) {
            val toolbarLayout =
                view.findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)

            // The cast requires the collapsing toolbar to sit inside an AppBarLayout. Setting
            // scrollFlags to 0 keeps the toolbar from scrolling away with the list.
            val params = toolbarLayout.layoutParams as AppBarLayout.LayoutParams
            setSpinnerText(null)
            params.scrollFlags = 0
            menuNav.visibility = View.VISIBLE
            recyclerView?.addItemDecoration(ArticleDividerDecoration(view.context))
            categoryHeaderHolder.visibility = View.VISIBLE
            toolbarLayout.contentScrim = null
            toolbarLayout.statusBarScrim = null
            toolbarSearch.visibility = View.VISIBLE
            bookmarksSection.visibility = View.VISIBLE
        } else {
            setSpinnerText(homeIcon.resources.getString(R.string.bookmarks))
            toolbarSearch.visibility = View.VISIBLE
            bookmarksSection.visibility = View.GONE
            menuNav.visibility = View.VISIBLE
            tocButton.visibility = View.VISIBLE
        }
        spinner.apply {
            val params = layoutParams as LinearLayout.LayoutParams
            params.gravity = Gravity.CENTER
            layoutParams = params
        }
        // The margins are changed in place on the existing params object, so requestLayout is
        // needed for the change to take effect.
        recyclerView?.let { list ->
            if (list.layoutParams is ViewGroup.MarginLayoutParams) {
                (list.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
                list.requestLayout()
            }
        }

        searchView.visibility = View.GONE

        // The results are observed on the main thread because every handler touches the adapter
        // and views. The subscriptions are collected in subscription.
        subscription.add(EventBus.listen(ArticleIdEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onItemUpdatedHandler))

        subscription.add(EventBus.listen(ArticleEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onItemAddedHandler))

        subscription.add(EventBus.listen(ArticleCollectionsChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onItemRemovedHandler))

        subscription.add(EventBus.listen(ArticleDeletedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onItemChangedHandler))

        // Without a profile or a service, onViewCreated stops here, so no adapter or click
        // handlers are set up.
        args.getString("profile")?.let { profile ->
            val service = ServiceLocator.getService() ?: return

            // Falls back to the "all" entry from the collections list, and may still end up null.
            val selectedCollection = args.getParcelable<Collection>("selected_collection")
                ?: args.getParcelableArrayList<Collection>("collections")
                    .orEmpty()
                    .firstOrNull { it.id == "all" }

            // Each click uses the selection captured here, not one set later through
            // showCollection.
            homeIcon.setOnClickListener {
                CraftUtils.newBookmarks(
                    false, profile,
                    args.getParcelableArrayList<Collection>("collections").orEmpty(), selectedCollection
                )
                    .show(this, fragmentManager)
            }
            adapter = createAdapter(ReadLaterSource(service, profile, selectedCollection)).also {
                recyclerView?.adapter = it
                it.loadItems()
            }

            // Repeats the new-layout title logic from showCollection, but only when a selection
            // exists.
            if (selectedCollection != null && useNewLayout) {
                configureLayoutManager()

                if (selectedCollection.id == "all") {
                    toolbarTitle.text = homeIcon.resources.getString(R.string.bookmarks)
                    toolbarTitle.setPadding(0, 0, 0, 0)
                    bookmarksSection.text = homeIcon.resources
                        .getString(R.string.bookmarks_view_all_bookmarks)
                    bookmarksSection.visibility = View.VISIBLE
                } else {
                    toolbarTitle.text = selectedCollection.name
                    toolbarTitle.setPadding((38 * DeviceUtils.density).toInt(), 0, 0, 0)
                    bookmarksSection.visibility = View.GONE
                }
            }

            // The section header and the toc button share one listener, so both open the same flow
            // for this service and profile.
            val clickListener = View.OnClickListener {
                VideoOpenLinkHelper.turfFlow(
                    this.context,
                    service.title,
                    service.url!!,
                    profile,
                    "Local"
                )
            }
            bookmarksSection.setOnClickListener(clickListener)
            tocButton.setOnClickListener(clickListener)
        }
    }

    /**
     * Removes the article by id whatever collection is shown, then refreshes the empty state.
     */
    private fun onItemUpdatedHandler(event: ArticleIdEvent) {
        adapter.removeById(event.articleId)
        updateEmptyState()
    }

    /**
     * Scrolls to the top before changing rows. A matching article is added; otherwise any row
     * keyed by its title is removed.
     */
    private fun onItemAddedHandler(event: ArticleEvent) {
        recyclerView?.scrollToPosition(0)

        val selectedCollection = (adapter.source as ReadLaterSource).collection
        if (matchesSelection(selectedCollection, event.article.collections.toSet())) {
            adapter.addArticle(event.article)
        } else {
            adapter.removeById(event.article.title)
        }
        updateEmptyState()
    }

    /**
     * Deleted articles are removed by legacyTitle from whatever collection is shown.
     */
    private fun onItemChangedHandler(event: ArticleDeletedEvent) {
        adapter.removeById(event.article.legacyTitle)
        updateEmptyState()
    }

    private fun onItemRemovedHandler(event: ArticleCollectionsChangedEvent) {
        recyclerView?.scrollToPosition(0)

        var itemFound = false

        // Because && binds tighter than ||, this reads as a feed item with a matching title OR an
        // article item with a matching details id.
        for (outer in adapter.source.data) {
            if (outer is ArticleFeedItem &&
                event.article.legacyTitle == outer.article.title ||
                outer is ArticleItem &&
                event.article.legacyTitle == outer.details.id
            ) {
                itemFound = true
                break
            }
        }

        // If the article is not in the loaded data, the adapter is marked not loaded and the
        // method returns without refreshing the empty state.
        if (!itemFound) {
            adapter.setLoaded(false)
            return
        }

        val selectedCollection = (adapter.source as ReadLaterSource).collection
        // An article is dropped only when its new collection ids no longer match the shown
        // collection. A match leaves the row as it is.
        if (!matchesSelection(selectedCollection, event.collectionIds)) {
            adapter.removeById(event.article.legacyTitle)
        }
        updateEmptyState()
    }

    fun updateEmptyState() {
        // all() over an empty range is true, so an empty adapter shows the placeholder. So does an
        // adapter whose rows are all of view types 12 or 6.
        val isPlaceholderVisible = (0 until adapter.itemCount).all {
            // view types of the placeholder rows
            when (adapter.getItemViewType(it)) {
                12,
                6 -> true

                else -> false
            }
        }
        requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder).apply {
            setText(R.string.bookmarks_view_empty)
            // setCompoundDrawables draws using the drawable's own bounds, so they are fixed at 120
            // by 120 px here. A null drawable is skipped by the safe call.
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_download_cloud_grey).apply {
                this?.setBounds(0, 0, 120, 120)
            }
            setCompoundDrawables(null, drawable, null, null)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorTextSecondary
                )
            )
            visibility = if (isPlaceholderVisible) View.VISIBLE else View.GONE
        }
        requireView().findViewById<View>(R.id.flPlaceholderContainer)
            ?.visibility = if (isPlaceholderVisible) View.VISIBLE else View.GONE
        // The section header appears only for the "all" collection, and only when real rows exist.
        val isAll =
            (adapter.source as? ReadLaterSource)?.collection?.id == "all"
        if (isAll) bookmarksSection.visibility =
            if (isPlaceholderVisible) View.GONE else View.VISIBLE else bookmarksSection.visibility =
            View.GONE
        recyclerView?.visibility = if (isPlaceholderVisible) View.GONE else View.VISIBLE
        // The toc button is disabled only when the "all" collection shows the placeholder. Any
        // other collection keeps it enabled.
        tocButton.isEnabled = !isAll || !isPlaceholderVisible
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.article_flow_bookmarks_fragment, container, false)
    }
}
