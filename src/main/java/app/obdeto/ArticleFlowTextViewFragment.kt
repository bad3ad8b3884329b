/*
 * Shows one issue's articles as a scrolling text feed, under a toolbar with the masthead or title,
 * the issue date and page, and buttons for contents, favourite, listen, font, translate and more.
 * A lazily built IssueArticlesProvider, found from the library item id in the arguments, feeds an
 * ArticleFlowAdapter, and the adapter calls back into refreshContent and updateLoadingIndicator. A
 * scroll listener maps the first visible row to an article and keeps the page preview and page
 * number in step with it. The provider's translation language drives the badge and the loading
 * overlay, and picking a language in the dialog reloads the feed through reloadWithTask.
 */
package app.obdeto

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.autotranslate.TranslationMode
import app.cache.resources.TranslationLanguages.Language
import app.consumers.MyLibraryItem
import device.DeviceUtils
import app.di4.AppContainer
import app.feed.IssueArticlesProvider
import app.feed.adapter.ArticleFlowAdapter
import app.feed.rows.ArticleFeedItem
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.feed.adapter.BlockViewHolderFactory
import app.insets.applySystemInsets
import app.seltanix.article.ArticleSource2
import app.navigation.BaseRouter
import app.routing.RouterBuilder
import io.ThemeUtils
import app.translation.TranslationDialogHelper
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.seltanix.TranslationBadgeView
import app.feed.rows.TitleFeedItem
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import issue.layout.IssueLayout
import java.util.Locale

/**
 * Most of the setup reads flowModel, so the my_library_item_id argument must resolve to a library
 * item, because a null item fails at the !! when the provider is first built.
 */
class ArticleFlowTextViewFragment : FlowFragment() {

    /**
     * Reported by getArticleSource and passed to the adapter and the translation dialog, so a
     * change only reaches the adapter if made before onViewCreated runs.
     */
    var viewType: ArticleSource2 = ArticleSource2.TextView

    override fun getArticleSource() = viewType

    /**
     * These are bound in onViewCreated, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logoImageView: ImageView
    private lateinit var toolbarTextView: TextView
    private lateinit var toolbarCurrentPosition: TextView
    private lateinit var categoryHeaderHolder: View
    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var tocButton: ImageView
    private lateinit var bottomToolbar: FrameLayout

    /**
     * Built on first access, so context is read at that moment and not when the fragment is
     * constructed.
     */
    private val router by lazy {
        RouterBuilder(BaseRouter.from(context)).apply {
            listener = ArticleFlowRouterListener(this@ArticleFlowTextViewFragment)
        }.build()
    }

    /**
     * A getter and not a cached field: each read looks the view up again and reapplies
     * AUTO_TRANSLATION mode, and it throws when the fragment has no view.
     */
    private val translationBadgeView: TranslationBadgeView get() = run {
        requireView().findViewById<TranslationBadgeView>(R.id.translation_badge_view).apply {
            setMode(TranslationBadgeView.TranslationMode.AUTO_TRANSLATION)
        }
    }

    /**
     * Each read queries catalogItem again, resets the icon and installs a new
     * FavoriteClickListener, so the single read in onViewCreated is what wires the button. The
     * icon is filled only when locked is exactly true, and a null publication gets the empty icon.
     */
    private val favoriteButton: ImageView get() = run {
        requireView().findViewById<ImageView>(R.id.tools_favorite).apply {
            val catalogItem = catalogItem
            setImageResource(
                if (catalogItem?.locked == true) R.drawable.ic_favorite_white
                else R.drawable.ic_favorite_empty
            )
            setOnClickListener(FavoriteClickListener(java.util.concurrent.atomic.AtomicReference(catalogItem), this@ArticleFlowTextViewFragment, this, 0))
        }
    }

    private val loadingBlockingView: View get() = run {
        // The empty click listener makes the overlay consume taps, so rows beneath it cannot be
        // clicked while it is shown.
        requireView().findViewById<View>(R.id.flLoading).apply { setOnClickListener { } }
    }

    /**
     * Reading this in onViewCreated to set its visibility is also what attaches the listen action.
     */
    private val listenButton: View get() = run {
        requireView().findViewById<View>(R.id.iv_tools_listen).apply {
            setOnClickListener { startListening() }
        }
    }

    /**
     * Read when the fragment is constructed, so the app container must already exist at that
     * point.
     */
    private val coreService = AppContainer.peekInstance().coreService

    /**
     * Resolved once; it stays null when no library item is found, which turns text mode off in
     * isTextModeEnabled.
     */
    private val service: Service? by lazy {
        serviceItem?.run {
            AppContainer.peekInstance().serviceManager.findServiceOrDefault(serviceName)
        }
    }

    /**
     * Loads the issue layout into the item only when it has none yet, so the provider starts with
     * a layout and later reads of issueLayout, as in updatePageNumber, can find it.
     */
    internal val flowModel: IssueArticlesProvider by lazy {
        val item = serviceItem
        val service = item?.run {
            AppContainer.peekInstance().serviceManager.findServiceOrDefault(serviceName)
        }
        item?.apply {
            if (issueLayout == null) {
                issueLayout = IssueLayout.load(this)
            }
        }
        IssueArticlesProvider(service, item!!)
    }

    /**
     * Each read reattaches the PDF controller and the click that opens the page view before the
     * caller loads a page.
     */
    private val pagePreview: AnimatedPagePreview get() = run {
        requireView().findViewById<AnimatedPagePreview>(R.id.page_preview)
            .apply {
                setPdfDocumentController(this@ArticleFlowTextViewFragment.pdfDocumentController)
                setOnClickListener { openPageView() }
            }
    }

    /**
     * Not cached: each read asks the library manager again, using the id from the arguments, which
     * is 0 when the key is absent.
     */
    private val serviceItem: MyLibraryItem?
        get() {
            val id = args.getLong("my_library_item_id")
            return AppContainer.peekInstance().libraryManager.getItem(id)
        }

    /**
     * Looked up by the library item's cid, with an empty string when cid is null, so this also
     * forces flowModel to be built.
     */
    private val catalogItem: Publication?
        get() = AppContainer.peekInstance().networkClient.findNewspaper(
            null,
            flowModel.libraryItem.cid.orEmpty()
        )

    /**
     * Nothing happens when the article has no issue. position is a signed row delta: from the
     * scroll listener, moving from row 2 to row 5 passes 3, which gives true and true, a move back
     * passes a negative number, which gives false and true, and refreshContent passes 0, which
     * gives false and false. The page image comes from the service of the article's library item,
     * or the default service, for the page its body sits on.
     */
    fun updatePagePreview(position: Int, article: Article) {
        val issue = article.issue ?: return
        issue
            .run {
                pagePreview.loadPage(
                    article,
                    getPagePreview(
                        AppContainer.peekInstance().serviceManager.findServiceOrDefault(
                            article.issue?.libraryItem?.serviceName
                        ), article.bodyRect.pageNumber
                    ),
                    position > 0,
                    position != 0
                )
            }
    }

    /**
     * The overlay shows only while loading. A tap on the badge opens the language dialog only when
     * showRetry is set, the resource is a success and a language is given, and the listener is
     * cleared otherwise so no earlier handler stays attached.
     */
    private fun updateLoadingState(resource: Resource<Boolean>, language: Language?) {
        loadingBlockingView.visibility = if (resource is Resource.LoadingResource) View.VISIBLE else View.GONE
        translationBadgeView.setResource(resource)
        if (settings.feed.showRetry && resource is Resource.SuccessResource<Boolean> && language != null) {
            translationBadgeView.setOnClickListener { showTranslationInfoDialog() }
        } else {
            translationBadgeView.setOnClickListener(null)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Works out the badge state again from the rows now held by the adapter.
        updateLoadingIndicator(allItemsArePlaceholders())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomToolbar = view.findViewById(R.id.bottom)
        logoImageView = view.findViewById(R.id.toolbar_spinner_masthead)
        toolbarTextView = view.findViewById(R.id.toolbar_spinner)
        toolbarCurrentPosition = view.findViewById(R.id.title_current_position)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        collapsingToolbarLayout = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        tocButton = view.findViewById<ImageView>(R.id.toolbar_toc).apply {
            setOnClickListener { openTableOfContents() }
        }
        hideTitlePosition()
        searchView.visibility = View.GONE
        categoryHeaderHolder.visibility = View.VISIBLE
        tocButton.visibility = View.VISIBLE
        menuNav.visibility = View.GONE
        // Reading listenButton and favoriteButton here also installs their click listeners,
        // because their getters attach them on each read.
        listenButton.visibility = if (canShowListen()) View.VISIBLE else View.GONE
        favoriteButton.visibility = if (settings.reader.showFavoritesButton
            && AppContainer.peekInstance().serviceManager.getActiveServices().isEmpty()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<View>(R.id.root).applySystemInsets()
        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE
        // The white masthead is chosen only for a dark theme when its file exists, then the colour
        // file, and with neither the title text is shown instead of the logo.
        val masthead = if (ThemeUtils.isDarkTheme(view.context)
            && flowModel.libraryItem.whiteMastheadFile.exists()
        ) {
            flowModel.libraryItem.whiteMastheadFile
        } else if (flowModel.libraryItem.colorMastheadFile.exists()) {
            flowModel.libraryItem.colorMastheadFile
        } else {
            null
        }
        masthead?.let {
            logoImageView.setImageBitmap(BitmapFactory.decodeFile(it.absolutePath))
            logoImageView.visibility = View.VISIBLE
            toolbarTextView.visibility = View.GONE
        } ?: run {
            logoImageView.visibility = View.GONE
            toolbarTextView.text = flowModel.libraryItem.title
            toolbarTextView.visibility = View.VISIBLE
        }
        val moreButton: View? = bottomToolbar.findViewById(R.id.tools_more)
        val fontButton: View? = bottomToolbar.findViewById(R.id.iv_tools_font)
        val translateButton: View? = bottomToolbar.findViewById(R.id.tools_translate)
        // Counts as on only for an unlocked item whose TEXT_VIEW mode flag is exactly true, so a
        // missing entry counts as off.
        val isTextTranslationLegacyEnabled = !flowModel.libraryItem.isLocked &&
                AppContainer.peekInstance()
                    .sessionDispatcher
                    .autoTranslationRepository
                    .modeFlow[TranslationMode.TEXT_VIEW] == true
        moreButton?.apply {
            // Between them, the more and font rules make phones show exactly one of the two
            // buttons: more when text mode is on and font when it is off. Tablets always show font
            // and never more.
            visibility = if (DeviceUtils.isTablet() || isTextModeEnabled().not()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        fontButton?.apply {
            visibility = if (DeviceUtils.isTablet().not() && isTextModeEnabled()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener { TextSettingsPopup.show(view) }
        }
        translateButton?.apply {
            // The translate button is hidden only when legacy translation and text mode are both
            // off.
            visibility = if ((isTextTranslationLegacyEnabled).not() && isTextModeEnabled().not()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener { showTranslationInfoDialog() }
        }
        moreButton?.apply { setOnClickListener { showMoreOptions() } }
        collapsingToolbarLayout.apply {
            // With both scrims null, the collapsing toolbar draws no scrim over its content or
            // over the status bar area.
            contentScrim = null
            statusBarScrim = null
        }
        // The adapter reports back through two callbacks: one passes a boolean that becomes
        // refreshContent's force flag, and the other recomputes the badge from whether only
        // placeholder rows remain.
        adapter = ArticleFlowAdapter(
            flowModel, BlockViewHolderFactory(), internalListener, pdfDocumentController,
            feedSettings, viewType, true, { refreshContent(it) },
            { updateLoadingIndicator(allItemsArePlaceholders()) }, null
        )
        recyclerView?.apply {
            adapter = this@ArticleFlowTextViewFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Starts at 0, so the first change sends a delta equal to the new row index.
                var lastPosition = 0

                // Follows the first visible row to keep the page preview and page number in sync
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val position = (this@ArticleFlowTextViewFragment.recyclerView?.layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                    // Rows that resolve to no article return before the comparison, so
                    // lastPosition moves only to rows with an article and the next delta is
                    // measured from there.
                    val article = findArticleAt(position) ?: return
                    if (lastPosition == position) return
                    updatePagePreview(position - lastPosition, article)
                    updatePageNumber(article)
                    lastPosition = position
                }
            })

            // Only the bottom padding is replaced, taken from a dimension resource, and the other
            // three sides keep their values.
            setPadding(paddingLeft, paddingTop, paddingRight,
                view.context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom))
        }
    }

    /** Opens the first article of the flow, as a click on it would. */
    fun openFirstArticle() {
        findArticleAt(0)?.let { internalListener.onArticleClicked(it) }
    }

    /**
     * Gives null for positions outside 0 until the item count. A title row defers to the row after
     * it, so a run of titles is walked until an article is found, and a title in the last row
     * gives null. A group yields its first article.
     */
    fun findArticleAt(position: Int): Article? {
        if (adapter.items.size <= position || position < 0) return null
        val item = adapter.getItemAt(position)
        return when {
            item is ArticleFeedItem -> item.article

            item is ArticleGroupFeedItem -> item
                .articles
                .first()
                .article

            // Title rows carry no article, so the next row's article is used
            item is TitleFeedItem -> {
                findArticleAt(position + 1)
            }

            else -> null
        }
    }

    /**
     * True only when every row's view type is 12 or 6, so an adapter with no rows also counts as
     * all placeholders.
     */
    private fun allItemsArePlaceholders(): Boolean {
        for (i in 0 until adapter.itemCount) {
            val viewType = adapter.getItemViewType(i)
            if (viewType != 12 && viewType != 6) {
                return false
            }
        }
        return true
    }

    /**
     * Text mode needs all five conditions at once, and a null or offline service turns it off.
     */
    internal fun isTextModeEnabled(): Boolean {
        return settings.reader.textModeAllowed
                && settings.paywall.isFree.not()
                && service != null
                && (service?.offline == true).not()
                && coreService.hasReachableActive().not()
    }

    /**
     * When force is set and a loaded article sits on the page equal to the item's zoomLevel, the
     * list scrolls that article to the top and the preview and page number follow it. The also
     * call returns the old isFirstLoad and then clears it, so only the first non-empty refresh
     * starts a reload, and that reload's task calls refreshContent(true) again.
     */
    private fun refreshContent(force: Boolean): Unit = flowModel.run {
        val isEmpty = allItemsArePlaceholders()
        requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder).apply {
            setText(R.string.newsfeed_recommended_card_halfempty)
            visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
        recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        updateLoadingIndicator(isEmpty)
        val precache = loadedArticles.firstOrNull { it.bodyRect.pageNumber == libraryItem.zoomLevel }
        if (precache != null && force) {
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                adapter.positionOf(precache), 0
            )
            updatePagePreview(0, precache)
            updatePageNumber(precache)
        }
        if (!isEmpty) {
            if (isFirstLoad.also { isFirstLoad = false }) {
                reloadWithTask { refreshContent(true) }
            }
        }
    }

    /**
     * The adapter is cleared before the task is stored and the load starts. The badge shows
     * loading while a translation language is set and is left empty otherwise.
     */
    fun reloadWithTask(postReloadTask: Runnable) {
        adapter.clear()
        adapter.postReloadTask = postReloadTask
        adapter.load(true)
        flowModel.run {
            if (translationLanguage != null) {
                updateLoadingState(Resource.LoadingResource(), null)
            } else {
                updateLoadingState(Resource.EmptyResource(), null)
            }
        }
    }

    /**
     * No original language is offered when there is no translation or when it equals the issue
     * language. Otherwise the dialog gets an entry with the issue's code and a name such as
     * "French (…)", where the show_original string fills the brackets. Picking the issue language
     * clears the translation to null, and any pick reloads the feed.
     */
    private fun showTranslationInfoDialog() {
        flowModel.run {
            val translationLanguage = translationLanguage
            val language = issueLanguage
            val originalLanguage =
                if (translationLanguage == null || translationLanguage == language) {
                    null
                } else {
                    val translatedName = "${language.displayName}${
                        String.format(" (%s)", getString(R.string.show_original))
                    }"
                    Language(language.code, translatedName, arrayOf())
                }
            TranslationDialogHelper(context, originalLanguage).apply {
                themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
                viewMode = viewType
                section = libraryItem
                selectionListener = TranslationDialogHelper.OnLanguageSelectedListener { selected ->
                    flowModel.setTranslationLanguage(if (selected == language) null else selected)
                    reloadWithTask { refreshContent(true) }
                }
            }.showLanguageDialog()
        }
    }

    /**
     * The date uses date_format_1 in the default locale. When the item has a layout, the
     * title_page template is filled with the article's page number and the item's page count and
     * joined to the date by a middle dot, giving for example the date, a middle dot and then page
     * 3 of 40. Without a layout only the date is shown. The view is made visible in both cases.
     */
    fun updatePageNumber(article: Article) {
        val item = flowModel.libraryItem
        val datePart = item.formatIssueDate(resources.getString(R.string.date_format_1), Locale.getDefault())
        item.issueLayout?.let {
            val page = String.format(getString(R.string.title_page), article.bodyRect.pageNumber, item.pageCount)
            toolbarCurrentPosition.text = String.format("%s \u00b7 %s", datePart, page)
        } ?: run {
            toolbarCurrentPosition.text = datePart
        }
        toolbarCurrentPosition.visibility = View.VISIBLE
    }

    /**
     * A translation equal to the issue language clears the badge. A set translation shows success,
     * with that language, only once real rows exist, and while every row is still a placeholder
     * the badge is left empty.
     */
    private fun updateLoadingIndicator(isEmpty: Boolean) {
        flowModel.run {
            val translationLanguage = translationLanguage
            when {
                translationLanguage == issueLanguage -> {
                    updateLoadingState(Resource.EmptyResource(), null)
                }
                translationLanguage != null && !isEmpty -> {
                    updateLoadingState(Resource.SuccessResource(true, false), translationLanguage)
                }
                else -> {
                    updateLoadingState(Resource.EmptyResource(), null)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.article_flow_text_view_fragment, container, false)
    }

    companion object {
        const val INITIAL_PAGE_INDEX = 0

        /** The publication of the fragment's article, for its favourite button. */
        fun getCatalogItem(fragment: ArticleFlowTextViewFragment): Publication? = fragment.catalogItem
    }

    /** Loads the articles again and refreshes the list once they are in. */
    fun reloadContent() = reloadWithTask { refreshContent(true) }
}
