/*
 * Base screen for scrolling article feeds: it inflates one shared layout, wires the toolbar,
 * search field, optional bottom tools and a grid list whose row spans come from the adapter's
 * items. Toolbar and menu actions leave as ToolbarItem events on the EventBus, while article
 * focus, menu and close requests go to the ArticleListener of the ArticlePreviewController view
 * model shared with the parent fragment. Each time scrolling settles on a new visible range, it
 * measures how much of every article row is on screen and how much of its text is shown, and hands
 * that to a ReadingMapHelper. That helper is built and started in onAttach, paused and resumed
 * with the fragment, and stopped in onDestroyView. The lateinit views exist only after
 * onViewCreated, and adapter is never assigned here, so it must be set before spans are looked up
 * or scrolling settles.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flow.ToolbarClickListener
import app.books.flow.ServiceResultListener
import app.catalog4.HomeFeedClient
import app.seltanix.collections.BookmarksAdapter
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import decoration.SpacingDecoration
import device.DeviceUtils
import app.di4.AppContainer
import on.EventBus
import app.feed.HomeFeedDataProvider
import app.flow.ArticlePreviewController
import app.flow.DisclaimerClickListener
import app.flow.NavigationClickListener
import app.flow.SubscribeClickListener
import issue.layout.Article
import app.cache.resources.TranslationLanguages
import app.consumers.MyLibraryItem
import logging.Logger
import menu.MenuItem2
import seltanix.ArticleHost
import app.seltanix.article.ArticleSource2 as ArticleSource
import app.account.NetworkUtils
import app.pdf.PdfDocumentController
import app.ui.DropdownPopup
import preview.ArticlePreviewEvents
import app.preview.ArticlePreviewLayoutManager
import preview.ArticleScrollListener
import me.ReadingMapHelper
import readingmapdata.ReadingMapBatch
import readingmapdata.ReadingMapSource
import app.feed.rows.ArticleFeedItem
import app.feed.rows.ArticleGroupFeedItem
import app.pelridor.ArticleListener
import pelridor.PelriDorHost
import app.events.ToolbarItem
import translation.TranslationDialog
import app.utils.subscribeLogged
import app.viewer.BaseFragment2
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

abstract class FlowFragment : BaseFragment2(), ArticleHost, PelriDorHost {
    var recyclerView: RecyclerViewEx? = null
    /**
     * The view model is scoped to the parent fragment, so sibling screens share one controller;
     * outside a parent fragment, requireParentFragment throws on first access.
     */
    private val viewModel: ArticlePreviewController by viewModels<ArticlePreviewController>({ requireParentFragment() })
    /**
     * Read once when the fragment is constructed, so the AppContainer must already exist then.
     */
    val settings: AppConfiguration = AppContainer.peekInstance().appConfiguration

    lateinit var readerHost: MyLibraryItem

    lateinit var searchView: SearchView
    lateinit var adapter: BookmarksAdapter
    lateinit var layoutManager: GridLayoutManager
    lateinit var toolbar: Toolbar
    lateinit var bottomBar: View
    lateinit var translationDisclaimer: View
    lateinit var spinner: TextView
    lateinit var titleCurrentPosition: TextView
    lateinit var homeIcon: ImageView
    lateinit var menuNav: ImageView
    var backEnabled: Boolean = false
    lateinit var mActionWindow: DropdownPopup
    private lateinit var mReadingMapHelper: ReadingMapHelper
    /**
     * On a size change, an open action popup is dismissed and showPopup runs, and the list refresh
     * is posted to the view's queue instead of running inside the callback.
     */
    private val layoutChangeListener = object : RecyclerViewEx.LayoutSizeListener() {
        override fun onLayoutSizeChanged() {
            // mActionWindow is lateinit and may not be set yet; reading it unchecked would throw.
            if (this@FlowFragment::mActionWindow.isInitialized && mActionWindow.isShowing) {
                mActionWindow.dismiss()
                showPopup()
            }
            val flowFragment = view
            flowFragment?.post { recyclerView?.adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Carries any toolbar action, not only translation, with an optional anchor view.
     */
    fun postTranslationEvent(action: ToolbarItem.ToolbarAction, view: View? = null) {
        EventBus.bus.post(ToolbarItem(action, view))
    }

    /** The bus subscriptions of the screen's view. */
    val subscription = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /** The kind of this flow screen, given by each screen. */
    val mode: ArticleSource get() = getArticleSource()

    /** A tapped toolbar button: its action goes out on the bus like the other toolbar actions. */
    fun onToolbarItemClick(action: ToolbarItem.ToolbarAction) = postTranslationEvent(action)

    val articlePreviewLayoutManager: ArticlePreviewLayoutManager
        get() = viewModel.layoutManager

    /** Opens the flow's search field, expanded, with the title as its query when one is given. */
    fun openSearch(feed: String?, categoryId: String?, epaper: String?, title: String?) {
        showSearchFragment(searchView)
        if (title != null) searchView.setQuery(title, false)
    }

    /** The search button opens the flow's search field, expanded. */
    fun showSearchFragment(anchor: View) {
        searchView.visibility = View.VISIBLE
        searchView.isIconified = false
    }

    val internalListener: ArticleListener
        get() = viewModel.internalListener

    val coverLoader: PdfDocumentController?
        get() = viewModel.coverLoader

    /* Other names the screens use for the two members above. */
    val pageState: PdfDocumentController?
        get() = coverLoader

    /**
     * Unlike coverLoader and pageState, this getter uses !!, so it throws NullPointerException
     * when the view model has no cover loader.
     */
    val pdfDocumentController: PdfDocumentController
        get() = coverLoader!!

    /** The bottom tools of the text flow, as toolbar actions of the reader. */
    fun startListening() = onToolbarItemClick(ToolbarItem.ToolbarAction.Radio)

    fun openPageView() = onToolbarItemClick(ToolbarItem.ToolbarAction.PageView)

    fun openTableOfContents() = onToolbarItemClick(ToolbarItem.ToolbarAction.Title)

    fun showMoreOptions() = onToolbarItemClick(ToolbarItem.ToolbarAction.More)

    val feedSettings: ArticlePreviewLayoutManager
        get() = articlePreviewLayoutManager

    /* Other names the toolbar's menu button uses for the action popup and its items. */
    var menuPopup: DropdownPopup
        get() = mActionWindow
        set(value) { mActionWindow = value }

    /**
     * The list is rebuilt on every call, so its enabled and checkable flags reflect login and
     * network state at that moment.
     */
    fun getMenuItems(): ArrayList<MenuItem2> = buildToolbarActions()

    /** The items handle their own clicks; a click on the list closes the popup. */
    fun getMenuItemClickListener() = android.widget.AdapterView.OnItemClickListener { _, _, _, _ -> mActionWindow.dismiss() }

    open fun buildToolbarActions(): ArrayList<MenuItem2> {
        val resources = AppContainer.peekInstance().context.resources
        return arrayListOf<MenuItem2>().apply {
            // Listen is checkable only for logged-out users and enabled when the network check
            // passes or the user is logged in; it is added only if canShowListen also finds
            // listening enabled in the configuration.
            MenuItem2(0, R.drawable.ic_volume_up_black_24dp, resources.getString(R.string.btn_listen), null, ServiceResultListener(this@FlowFragment)).
                apply { checkable = !AppContainer.peekInstance().userPreferences.isLoggedIn }.
                    apply { enabled = NetworkUtils.isNetworkStateChanged() || AppContainer.peekInstance().userPreferences.isLoggedIn }.apply {

                if (canShowListen()) add(this)
            }
            // Font size is always added and only posts the Font action.
            add(MenuItem2(0, R.drawable.am_font, resources.getString(R.string.btn_font_size), null,
                    MenuItem2.SelectListener { onToolbarItemClick(ToolbarItem.ToolbarAction.Font) }))
        }
    }

    fun hideTitlePosition() {
        titleCurrentPosition.visibility = View.GONE
    }

    /**
     * Example: a logged-in user with listen disabled in the configuration gets false, so no Listen
     * item is offered.
     */
    fun canShowListen(): Boolean = (NetworkUtils.isNetworkStateChanged() || AppContainer.peekInstance().userPreferences.isLoggedIn) &&
            settings.listen.isEnabled

    /** The article last focused as the first one visible in the flow, or null. */
    @JvmField
    var currentArticle: Article? = null

    /**
     * Starts at the first visible row and walks forward to the first article or article group row,
     * so headers above the articles are skipped. Example: rows 0 and 1 are not articles and row 2
     * is, so row 2's article is focused. No visible rows (-1) or no article row up to the end
     * leaves currentArticle unchanged.
     */
    fun notifyFirstVisibleArticle() {
        var position = layoutManager.findFirstVisibleItemPosition()
        if (position != -1 && position < adapter.itemCount) {
            var feedItem = adapter.getItem(position).item
            // Skip ahead to the first row that holds an article
            while (feedItem !is ArticleFeedItem && feedItem !is ArticleGroupFeedItem && position < adapter.itemCount - 1) {
                position++
                feedItem = adapter.getItem(position).item
            }
            if (feedItem is ArticleFeedItem) {
                currentArticle = feedItem.article
                internalListener.onArticleFocused(feedItem.article)
                return
            }
            // A group focuses its first article; an empty group changes nothing.
            if (feedItem is ArticleGroupFeedItem) {
                val articles = feedItem.articles
                if (articles.isNotEmpty()) {
                    currentArticle = articles[0].article
                    internalListener.onArticleFocused(articles[0].article)
                }
            }
        }
    }

    /**
     * Remembers the first visible position of the list's own layout manager, hands the callback to
     * the adapter as its pending action and clears its loading flag, then scrolls back to that
     * position so a reload keeps the reader's place. Without a list nothing happens and the
     * callback is never stored.
     */
    fun restoreScrollPosition(callback: Runnable) {
        var offset: Int? = null
        recyclerView?.apply {
            // Save position
            (layoutManager as LinearLayoutManager?)?.let {
                offset = it.findFirstVisibleItemPosition()
            }

            // Restore position
            this@FlowFragment.adapter.apply {
                pendingAction = callback
                loading = false
            }
            offset?.let { position ->
                if (position != -1) {
                    layoutManager?.scrollToPosition(position)
                }
                layoutManager?.scrollToPosition(position)
            }
        }
    }

    override fun getTranslatedLanguageIso(): String? {
        // The language comes from the adapter's feed source, which onTranslationChanged updates.
        return adapter.feedSource.language
    }

    /**
     * Back first clears a non-empty search query and consumes the press; with an empty query it
     * returns false so the caller handles back.
     */
    override fun handleBack(): Boolean {
        return if (!TextUtils.isEmpty(searchView.query)) {
            searchView.setQuery(null, false)
            true
        } else {
            false
        }
    }

    open fun showBackButton(listener: View.OnClickListener?) {
        // backEnabled decides whether closing the search field also closes the screen.
        backEnabled = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(listener)
    }

    fun setSpinnerText(text: String?) {
        spinner.text = text
        // Null or empty text hides the spinner as INVISIBLE, so it keeps its space in the toolbar.
        spinner.visibility = if (TextUtils.isEmpty(text)) View.INVISIBLE else View.VISIBLE
    }

    /**
     * mActionWindow must be initialized before this is called, or the dismiss throws.
     */
    fun showPopup() {
        mActionWindow.dismiss()
        val dropdown = TranslationDialog(requireContext())

        dropdown.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The reading map source follows mode, so getArticleSource must answer at attach time,
        // before any view exists.
        mReadingMapHelper = ReadingMapHelper(
            when (mode) {
                ArticleSource.Search -> ReadingMapSource("Search", 1)
                ArticleSource.Bookmarks -> ReadingMapSource("Bookmarks", 1)
                ArticleSource.TopNews -> ReadingMapSource("Topnews", 1)
                else -> ReadingMapSource("Articles", 1)
            }, AppContainer.peekInstance().analyticsTracker
        )

        // Started here once, and started again after every reported scroll batch.
        mReadingMapHelper.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onViewCreated, so a destroyed view no longer triggers
        // popups or refreshes.
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        mReadingMapHelper.stop()
        // Detaching the adapter releases its hold on the old list.
        recyclerView?.adapter = null
        // clear disposes the bus subscriptions yet keeps the container usable, so a recreated view
        // can add new ones.
        subscription.clear()
    }

    override fun onPause() {
        super.onPause()
        mReadingMapHelper.pause()
    }

    override fun onResume() {
        super.onResume()
        mReadingMapHelper.resume()
    }

    /**
     * The last reported visible range; a settle with the same first and last rows is skipped.
     * Because both start at 0, a first settle showing only row 0 is not reported.
     */
    private var firstVisiblePosition = 0
    private var lastVisiblePosition = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        spinner = toolbar.findViewById(R.id.toolbar_spinner)
        titleCurrentPosition = toolbar.findViewById(R.id.title_current_position)

        recyclerView = view.findViewById(R.id.list)
        homeIcon = view.findViewById(R.id.homeIcon)
        menuNav = view.findViewById(R.id.menu)
        searchView = view.findViewById(R.id.articleFlowSearchView)
        translationDisclaimer = view.findViewById(R.id.translation_disclaimer)
        bottomBar = view.findViewById(R.id.bottom)
        // Removes the toolbar's default insets and padding so its content starts at the edge.
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setPadding(0, 0, 0, 0)
        searchView.setTintParent(view.findViewById<View>(R.id.search_tint_parent) as ViewGroup)
        // The hint mentions interests only when that feature is enabled in the configuration.
        searchView.setHint(
            if (AppContainer.peekInstance().appConfiguration.interests.isEnabled)
                view.resources.getString(R.string.publications_stories_interests)
            else
                view.resources.getString(R.string.publications_stories))

        searchView.setListener(object : SearchView.OnCloseListener() {
            override fun onClosed() {
                // Since onViewCreated always calls showBackButton, closing the search field closes
                // the screen once the view is set up.
                if (backEnabled) {
                    internalListener.closeListener()
                }
            }
        })

        // Only PelriDor and TextView modes get the bottom tools; elsewhere the bar is hidden,
        // which also skips the offset setup below.
        if (mode == ArticleSource.PelriDor || mode == ArticleSource.TextView) {
            view.findViewById<View>(R.id.toolbar_toc).setOnClickListener(NavigationClickListener(this, 0))
            view.findViewById<View>(R.id.iv_tools_listen).setOnClickListener(SubscribeClickListener(this, 0))
            view.findViewById<View>(R.id.iv_tools_font).setOnClickListener(ToolbarClickListener(this, 0))
        } else {
            bottomBar.visibility = View.GONE
        }

        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (position > -1 && position < adapter.itemCount) adapter.getItem(position).span else 2
        }

        spanSizeLookup.isSpanIndexCacheEnabled = true
        layoutManager = ArticleFlowLayoutManager(view.context)
        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        val articles = arrayListOf<Article>()
                        val focusPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val last = layoutManager.findLastVisibleItemPosition()

                        // No visible rows (-1) or an unchanged range skips all measuring.
                        if (first != -1 && last != -1 && (firstVisiblePosition != first || lastVisiblePosition != last)) {
                            firstVisiblePosition = first
                            lastVisiblePosition = last

                            val readingMapBatch = ReadingMapBatch()
                            var article: Article? = null
                            var token: String? = null
                            val recyclerViewHeight = recyclerView.height
                            // Token ends as the last non-null token in the visible range. Example:
                            // rows 3 to 6 with tokens on rows 4 and 6 keep row 6's token.
                            for (position in first..last) {
                                val adapterItem = adapter.getItem(position)
                                if (adapterItem?.item?.getToken() != null) {
                                    token = adapterItem.item?.getToken()
                                }
                                if (adapterItem?.item?.getToken() != null) {
                                    token = adapterItem.item?.getToken()
                                }
                                if (adapterItem?.item is ArticleFeedItem) {
                                    val view = layoutManager.findViewByPosition(position)
                                    if (view != null) {
                                        // v is the share of the list's height the row covers.
                                        // Example: list 1000 px, row 400 px: fully inside gives
                                        // 0.4, top at -100 gives (400 - 100) / 1000 = 0.3, top at
                                        // 800 gives (1000 - 800) / 1000 = 0.2.
                                        var v = 1.0f * view.height / recyclerViewHeight
                                        if (view.top < 0)
                                            v = (1.0f * (view.height + view.top) / recyclerViewHeight)
                                        else if (view.height + view.top > recyclerViewHeight)
                                            v = (1.0f * (recyclerViewHeight - view.top) / recyclerViewHeight)

                                        val feedItem = adapterItem.item as ArticleFeedItem
                                        val prevalent = feedItem.article
                                        articles.add(prevalent)

                                        // The article of the first fully visible row becomes the
                                        // one reported as current.
                                        if (focusPosition == position)
                                            article = prevalent

                                        val paragraphs = view.findViewById<TextView>(R.id.description)
                                        var portion = 0.0f
                                        if (paragraphs != null)
                                            paragraphs.layout?.let {
                                                // portion starts as the character offset where the
                                                // last laid-out line of the description ends; with
                                                // no description view or layout it stays 0.
                                                portion = (1.0f * it.getLineEnd(it.lineCount - 1))

                                                // aspectRatio is filled once with the summed length
                                                // of allTextLines and reused on later scrolls; if
                                                // reading the lines throws IOException, the error is
                                                // logged and the sum stays partial.
                                                if (prevalent.aspectRatio == 0.0f)
                                                    try {
                                                        for (string in prevalent.allTextLines)
                                                            prevalent.aspectRatio += string.length
                                                    } catch (e: IOException) {
                                                        Logger.logError(e)
                                                    }

                                                // Example: 300 characters shown of 1200 in the
                                                // article gives 0.25; min caps the stored value at 1
                                                // when the description is longer than that sum.
                                                portion /= prevalent.aspectRatio
                                            }

                                        readingMapBatch.addEntry(prevalent.slugSource, min(1.0f, portion), v,
                                            false, prevalent.sectionName, prevalent.sectionId, prevalent.jsonPayload)

                                        // Every measured article is passed to the custom profiles
                                        // on each reported settle.
                                        AppContainer.peekInstance().customProfiles.trackArticle(prevalent)
                                    }
                                }
                            }

                            mReadingMapHelper.update(readingMapBatch)
                            mReadingMapHelper.start()

                            if (article == null && articles.isNotEmpty()) {
                                // With no fully visible article, the middle one is used: 5
                                // articles give index 2, 4 articles also give index 2.
                                article = articles[(articles.size / 2f).toInt()]
                            }

                            if (mode == ArticleSource.PelriDor && article != null) {
                                // This cast assumes the router fragment in PelriDor mode is a
                                // FlowRouterFragment; any other type throws, and the catch below
                                // logs it.
                                val fragment = routerFragment as FlowRouterFragment
                                fragment.updateCurrentArticle(this@FlowFragment, article)
                            }

                            token?.let {
                                if (mode == ArticleSource.TopNews) {
                                    // Only TopNews requests the feed token; onErrorComplete turns
                                    // a failed request into completion.
                                    HomeFeedClient.requestFeedToken(it)
                                        .onErrorComplete()
                                        .subscribeLogged()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while measuring is logged and the listener stays active, but
                        // the range was already stored, so the same range is not measured again.
                        Logger.instance.error(e)
                    }
                }
            }
        })

        if (mode == ArticleSource.TopNews) {
            // TopNews gets an extra scroll listener on top of the measuring one.
            recyclerView?.addOnScrollListener(ArticleScrollListener())
        }
        recyclerView?.addItemDecoration(SpacingDecoration())

        menuNav.setOnClickListener { internalListener.openMenu() }
        // Empty click listeners make these views consume taps, so taps do not reach views beneath
        // them.
        view.findViewById<View>(R.id.root).setOnClickListener { }
        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener { }

        // The back icon is always shown and closes the screen through the listener.
        showBackButton(View.OnClickListener { internalListener.closeListener() })

        // Offsets are only needed when the bottom bar is shown, which happens only in PelriDor
        // and TextView modes.
        if (bottomBar.visibility == View.VISIBLE) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call so the offsets are set once, after the bar has
                    // been measured and its height is known.
                    bottomBar.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // Initial vertical offsets kept as view tags
                    val flowFragment = bottomBar
                    // Example: density 2.5 gives a tag value of 10 px on the bar; with a 140 px
                    // bar the disclaimer gets -(140 - 10) = -130.
                    flowFragment.setTag(-1577058304, (4 * DeviceUtils.density).toInt())
                    translationDisclaimer.setTag(-1593835520, -(bottomBar.height - (4 * DeviceUtils.density).toInt()))
                }
            })
        }

        // The show-original link is underlined; its click closes the screen and posts Translate on
        // the bus.
        translationDisclaimer.findViewById<TextView>(R.id.tv_show_original).run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                this@FlowFragment.internalListener.closeListener()
                postTranslationEvent(ToolbarItem.ToolbarAction.Translate)
            }
        }

        translationDisclaimer.findViewById<View>(R.id.iv_translated_info).setOnClickListener(DisclaimerClickListener(view, this))
        view.findViewById<View>(R.id.search).setOnClickListener { clicked -> this@FlowFragment.showSearchFragment(clicked) }
        // Registered last, once every view it touches is bound; onDestroyView removes it.
        view.addOnLayoutChangeListener(layoutChangeListener)

        // Refreshed events redraw the list on the main thread; the subscription lives in
        // subscription, so onDestroyView clears it.
        subscription.add(EventBus.bus.observe(ArticlePreviewEvents.Refreshed::class.java)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { recyclerView?.adapter?.notifyDataSetChanged() })
        searchView.resetTextOnBack = true
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener() {
            override fun onQuerySubmit(query: String?) = false
            override fun onQueryChanged() {}
        })
    }

    /**
     * The new language code is set on the feed source first, so getTranslatedLanguageIso reports
     * it at once; then the reload keeps the scroll position and reports onTranslationApplied
     * through the adapter's pending action.
     */
    override fun onTranslationChanged(translation: TranslationLanguages.Language) {
        val feedSource = adapter.feedSource
        feedSource.language = translation.code

        if (mode == ArticleSource.TopNews) {
            // Starts one row above the first visible row so a token held just above the screen
            // still counts; a first visible row of 0 gives -1, which the range clamps to 0.
            val startPosition = layoutManager.findFirstVisibleItemPosition() - 1
            val endPosition = layoutManager.findLastVisibleItemPosition()
            var token: String? = null

            // Example: rows 5 to 8 visible scans rows 4 to 8, and the last token found wins; with
            // nothing visible no token is taken.
            if (endPosition != RecyclerView.NO_POSITION) {
                for (index in max(0, startPosition)..endPosition) {
                    val adapterItem = adapter.getItem(index)
                    if (adapterItem?.item?.getToken() != null) {
                        token = adapterItem.item?.getToken()
                    }
                }
            }

            token?.let {
                (feedSource as HomeFeedDataProvider).token = it
            }
        }

        restoreScrollPosition { internalListener.onTranslationApplied(translation) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.article_flow_default_fragment, container, false)

    companion object {
        /** The flow opens at its first item. */
        const val INITIAL_INDEX = 0
    }
}
