package com.evsanor.pressreader.android.reading.seltanix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import app.account.Resource
import app.article.json.ArticleJsonParser
import app.bundles.ArticleDetailsConsumer
import app.events.ServicePairEvent
import app.catalog4.ArticleRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import on.EventBus
import app.cache.resources.TranslationLanguages
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.pdf.PdfDocumentController
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import issue.layout.ArticleLayout
import issue.layout.ImageInfo

/**
 * The reader's view of one article: its title and text, the translation badge, the related
 * stories, and the toolbar title. Taps are handed to the navigation listener.
 */
open class ArticleDetailsView(
    context: Context,
    attrs: AttributeSet?,
    @JvmField val toolbar: Toolbar?,
    @JvmField val bottomToolbar: View?,
    @JvmField val lifecycleOwner: LifecycleOwner?
) : FrameLayout(context, attrs) {

    lateinit var article: Article

    @JvmField var service: Service? = null
    @JvmField var selectedService: Service? = null
    @JvmField var title: String? = null
    /** The fourth value bind was given (the article's ad configuration). */
    @JvmField var detailsListener: Any? = null
    @JvmField var viewMode: ArticleSource2? = null
    @JvmField var selectedLanguage: TranslationLanguages.Language? = null
    @JvmField var navigationListener: ArticleDetailsListener = object : ArticleDetailsListener {}
    @JvmField var commentsThreadView: RawCommentsThreadView? = null
    /** The panel the comment thread opens in over the article. */
    @JvmField val commentsPanel = CommentsPanel(this)
    @JvmField var articleResource: Resource<*>? = null
    @JvmField var isLoading = false
    @JvmField var followState = FollowState()
    @JvmField var newspaperMode = false
    @JvmField var pdfController: PdfDocumentController? = null
    @JvmField var explicitHashtag: String? = null

    // Collaborators the article view component injects.
    @JvmField var embeddedViewFactory: Any? = null
    @JvmField var relatedSourceRepository: Any? = null
    @JvmField var userProfileRepository: Any? = null
    @JvmField var adsLoader: Any? = null
    @JvmField var analyticsLogger: Any? = null
    @JvmField var adsRepository: Any? = null
    @JvmField var adSlotProvider: Any? = null

    @JvmField val toolbarTitle = TextView(context)
    @JvmField val toolbarTitleImage = TextView(context)
    @JvmField val translationBadge = TranslationBadgeView(context)
    @JvmField val relatedStoriesView = RelatedStoriesView(context)

    private val titleView = TextView(context)
    private val bodyView = TextView(context)
    /** Below the title of an article behind a sign-in: a touch opens the sign-in form. */
    private val signInPrompt = TextView(context).apply { setText(R.string.sign_in); setOnClickListener { getPageControllerOf(this@ArticleDetailsView).openSignIn(context) } }
    /** The service pairings (a sign-in) the shown article follows while the view is attached. */
    private var pairing: Disposable? = null
    private val previous = ArrayList<Article>()

    var mode: ArticleSource2?
        get() = viewMode
        set(value) {
            viewMode = value
        }

    val appSettings get() = AppContainer.peekInstance().appConfiguration

    val userNotification get() = AppContainer.peekInstance().notificationHelper

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(translationBadge)
        content.addView(titleView)
        content.addView(signInPrompt)
        content.addView(bodyView)
        content.addView(relatedStoriesView)
        val scroll = ScrollView(context)
        scroll.addView(content)
        addView(scroll)
        translationBadge.visibility = GONE
        // A toolbar of one article takes its title views; the pager's toolbar has its own, which the shown page sets.
        if (toolbar?.findViewById<View>(R.id.article_title) == null) setupCoordinator(toolbar)
    }

    /** The shown page's title in the one toolbar the pages share (the reader calls it as the page becomes the shown one). */
    fun showToolbarTitle() {
        toolbar?.findViewById<TextView>(R.id.article_title)?.text = toolbarTitle.text
    }

    fun setNewspaperMode(newspaperMode: Boolean) {
        this.newspaperMode = newspaperMode
    }

    fun setPdfController(controller: PdfDocumentController?) {
        pdfController = controller
    }

    fun setExplicitHashtag(hashtag: String?) {
        explicitHashtag = hashtag
    }

    fun setListener(listener: ArticleDetailsListener?) {
        navigationListener = listener ?: object : ArticleDetailsListener {}
    }

    /** Shows the article; the language, when given, is the one it is translated to. */
    fun bindArticle(
        article: Article,
        service: Service?,
        title: String?,
        details: Any?,
        mode: ArticleSource2?,
        language: TranslationLanguages.Language?
    ) {
        if (::article.isInitialized && this.article !== article) previous.add(this.article)
        this.article = article
        this.service = service
        this.title = title
        this.detailsListener = details
        this.viewMode = mode
        this.selectedLanguage = language
        renderArticleBody()
        updateButtonVisibility()
    }

    fun bind(
        article: Article,
        service: Service?,
        title: String?,
        details: Any?,
        mode: ArticleSource2?,
        language: TranslationLanguages.Language?
    ) = bindArticle(article, service, title, details, mode, language)

    /** Shows the article's title and text. */
    fun renderArticleBody() {
        if (!::article.isInitialized) return
        val summary = article.getSummary(true)
        titleView.text = summary?.text ?: article.title
        bodyView.text = article.getTextLines(true, true, false).filterNotNull().joinToString("\n")
        toolbarTitle.text = title ?: article.issue?.title ?: ""
    }

    /** The text is hidden while loading and, to a reader not signed in with the service, behind a sign-in prompt. */
    fun updateButtonVisibility() {
        val signedOut = requiresLoginPrompt() && service?.isAuthorized() != true
        bodyView.visibility = if (isLoading || signedOut) GONE else VISIBLE
        signInPrompt.visibility = if (signedOut) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pairing = EventBus.listen(ServicePairEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(ArticleDetailsConsumer(this, 5))
        if (translationInterrupted) { translationInterrupted = false; selectedLanguage?.let { applyTranslation(it) } }
    }

    override fun onDetachedFromWindow() {
        pairing?.dispose()
        if (translationRequest?.isDisposed == false) { translationRequest?.dispose(); translationInterrupted = true }
        super.onDetachedFromWindow()
    }

    fun applyTextStyles() {
        renderArticleBody()
    }

    /** The document of an article applies like the article itself. */
    fun applyDocument(document: Any?) {
        renderArticleBody()
    }

    fun bindTagsPanel(panel: Any?) {
        renderArticleBody()
    }

    /** A restricted article shows behind a sign-in prompt until the reader signs in with the service. */
    fun requiresLoginPrompt(): Boolean =
        ::article.isInitialized && article.isRestricted

    fun requiresSubscription(): Boolean = ::article.isInitialized && article.isRestricted

    fun isUserProfileEnabled(): Boolean = service?.isRegisteredUser() == true

    fun isFlaggedAndNotOwned(): Boolean = ::article.isInitialized && article.stats.locked && service?.isAuthorized() != true

    /** Reloads the service's account data before the article is shown again. */
    fun fetchUserProfile() {
        navigationListener.onRefresh()
    }

    fun getTranslatedLanguageIso(): String = selectedLanguage?.code ?: ""

    /**
     * Shows the article in [translation]: the server's article items request in that language
     * (articles/GetItems with language, as FeedSource.requestItems asks) gives the translated title
     * and text, which replace the article's own; the badge shows while it loads and once it applied.
     */
    fun applyTranslation(translation: TranslationLanguages.Language) {
        selectedLanguage = translation
        renderArticleBody()
        val service = service ?: return
        val shown = article
        translationBadge.setResource(Resource.LoadingResource())
        translationRequest?.dispose()
        translationRequest = ArticleRepository.fetchArticleItems(service, listOf(shown.articleId), "article", mapOf("language" to translation.code))
            .subscribeOn(Schedulers.io())
            .map { ArticleJsonParser.parseArticle(it.asJsonArray[0].asJsonObject) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ translated ->
                restoreOriginal?.invoke()
                val summary = shown.summaryLines; val headline = shown.headlineLines; val body = shown.bodyLines; val lines = shown.lines; val section = shown.sectionName
                restoreOriginal = { shown.summaryLines = summary; shown.headlineLines = headline; shown.bodyLines = body; shown.lines = lines; shown.sectionName = section }
                shown.summaryLines = translated.summaryLines
                shown.headlineLines = translated.headlineLines
                shown.bodyLines = translated.bodyLines
                shown.lines = translated.lines
                shown.sectionName = translated.sectionName
                translationBadge.setResource(Resource.SuccessResource(true, false))
                renderArticleBody()
            }, { error ->
                Logger.error(error)
                translationBadge.setResource(Resource.ErrorResource(error.message ?: "", true))
            })
    }

    /** The translation being fetched, if any. */
    private var translationRequest: Disposable? = null
    /** Whether a translation was being fetched when the view was detached. */
    private var translationInterrupted = false
    /** Puts back the article's own lines that a translation replaced. */
    private var restoreOriginal: (() -> Unit)? = null

    fun setTranslationBadge(resource: Resource<Boolean>) {
        translationBadge.setResource(resource)
    }

    fun showImageGallery(image: ArticleLayout) {
        navigationListener.onImageClick(image)
    }

    fun openExternalUrl(video: ImageInfo) {
        val url = video.url ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Goes back to the article shown before this one, if any. */
    fun restorePreviousArticle() {
        val last = previous.removeLastOrNull() ?: return
        article = last
        renderArticleBody()
    }

    fun updateFollowButton() {
        updateButtonVisibility()
    }

    fun isSourceLogoHidden(): Boolean = explicitHashtag != null

    fun isSourceTitleVisible(): Boolean = toolbarTitle.text.isNotEmpty()

    fun getImageMaxWidth(): Int = width - paddingLeft - paddingRight

    fun close() {
        navigationListener.onRefresh()
    }

    fun onRecycle() {
        previous.clear()
        releaseResources()
    }

    fun releaseResources() {
        pdfController = null
        translationRequest?.dispose()
        translationInterrupted = false
    }

    /** The comment thread changed (posted, or its panel closed): the reader refreshes. */
    fun onCommentsChanged() {
        navigationListener.onRefresh()
    }

    /** Hiding the panel hides the comment thread view. */
    class CommentsPanel(private val owner: ArticleDetailsView) {
        fun hide() {
            owner.commentsThreadView?.visibility = View.GONE
        }
    }

    /** Whether the user follows the article's author channel. */
    class FollowState {
        @JvmField var followedByCurrentUser = false
    }

    /** What the reader does when the view is tapped. */
    interface ArticleDetailsListener {
        fun openArticle(article: Article) {}
        fun onNavigate(article: Article) {}
        fun navigateTo(section: HomeFeedSection) {}
        fun onArticleOpened(article: Article) {}
        fun onRelatedArticleClick(article: Article, position: Int, offset: Int, view: View?) {}
        fun onImageClick(image: ArticleLayout) {}
        fun onRefresh() {}
    }

    /** The view shown in a popup over the page. */
    class PopupArticleDetailsView(
        context: Context,
        attrs: AttributeSet?,
        toolbar: Toolbar?,
        bottomToolbar: View?,
        lifecycleOwner: LifecycleOwner?
    ) : ArticleDetailsView(context, attrs, toolbar, bottomToolbar, lifecycleOwner)

    companion object {
        @JvmField val MAX_CONTENT_WIDTH = 1200
        @JvmField val DEFAULT_BACKGROUND = ColorDrawable(Color.WHITE)
        @JvmField val PLACEHOLDER_DRAWABLE = ColorDrawable(Color.LTGRAY)
        @JvmField val placeholderDrawable = PLACEHOLDER_DRAWABLE
        @JvmField val DEFAULT_IMAGE_TINT = Color.GRAY

        @JvmStatic
        fun getPageControllerOf(view: ArticleDetailsView): BaseRouter = AppContainer.peekInstance().pageController

        @JvmStatic
        fun getDialogRouterOf(view: ArticleDetailsView): RouterFragment? =
            BaseRouter.findRouterHost(view.context)?.getDialogRouter()

        /** A banner's close button closes the view it sits in. */
        @JvmStatic
        fun closeFromBanner(view: ArticleDetailsView) = view.close()
    }

    /** Moves the toolbar title views into the given toolbar (the one the host's layout holds). */
    fun setupCoordinator(target: Toolbar?) {
        if (target == null || toolbarTitle.parent === target) return
        for (v in listOf(toolbarTitle, toolbarTitleImage)) {
            (v.parent as? android.view.ViewGroup)?.removeView(v)
            target.addView(v)
        }
    }

    /** Shows the article again, translated to the language (the original when null). */
    fun translate(language: TranslationLanguages.Language?) {
        if (!::article.isInitialized) return
        if (language == null) { translationRequest?.dispose(); restoreOriginal?.invoke(); restoreOriginal = null }
        bindArticle(article, service, title, detailsListener, viewMode, language)
        language?.let { applyTranslation(it) }
    }

    /** Colours the toolbar of the article view and sets its title logo or text from the article. */
    abstract class ToolbarController(
        container: android.view.ViewGroup,
        views: MutableList<View?>,
        @JvmField val articleDetailsView: ArticleDetailsView
    ) : app.toolbar.ArticleToolbarTinter(container, views)
}
