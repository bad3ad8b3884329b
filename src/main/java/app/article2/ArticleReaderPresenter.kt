package app.article2

import app.feed.FeedSource
import app.mvi.BaseViewModel
import app.ads.AdViewFactory
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import issue.layout.Article
import io.reactivex.rxjava3.disposables.CompositeDisposable
import analytics.CompositeAnalyticsTracker
import app.autotranslate.AutoTranslationRepository
import account.FunctionConsumer
import account.SwitchFunctionConsumer
import on.EventBus
import config.AppConfiguration
import account.FunctionConsumer as LambdaConsumer
import app.events.ServicePairEvent
import app.pdf.PdfDocumentController
import app.seltanix.article.ArticleSource2

/**
 * Tracks the reader position and pages more articles in from the provider as the reader nears the
 * end.
 */
class ArticleReaderPresenter(
    applicationConfiguration: AppConfiguration,
    val serviceManager: ServiceManager,
    val analyticsService: CompositeAnalyticsTracker,
    val advertisementFramework: AdViewFactory,
    val autoTranslationRepository: AutoTranslationRepository
) : BaseViewModel<PagerEvent, ArticleUiState, ArticleUiEffect>() {

    /**
     * Must be assigned before the first position event, since articles reads it lazily once.
     */
    lateinit var provider: FeedSource
    lateinit var article: Article
    var currentIndex = 0

    var readCounted = false
    /** The service the articles are read with: the current one, until a sign-in pairs another. */
    var service: Service? = serviceManager.currentService
    var pendingAction: PdfDocumentController? = null

    var loadingMore = false
    var disposables = CompositeDisposable()

    /**
     * Captured on first access; later changes to provider or its list reference are not picked up
     * here.
     */
    val articles: List<Article> by lazy { provider.articles }

    /** The articles the pager shows. */
    val loadedArticles: List<Article>
        get() = articles

    val pdfDocumentController: PdfDocumentController?
        get() = pendingAction

    val state get() = readOnlyState

    val events get() = effectFlow

    fun isArticleInitialized(): Boolean = ::article.isInitialized

    /** The store of automatic translations the pages are shown in. */
    val translationManager: AutoTranslationRepository
        get() = autoTranslationRepository

    /** Takes the article to show, the source it was opened from and the page document controller. */
    fun setup(article: Article, source: FeedSource?, controller: PdfDocumentController?) {
        this.article = article
        if (source != null) {
            provider = source
            currentIndex = source.articles.indexOf(article).coerceAtLeast(0)
            // The source tells the pager its articles (Loaded), now and after each page it loads.
            source.listener = PagerCallbackHolder(this)
            source.notifyChanged()
        }
        pendingAction = controller
    }

    /** The article counts as read once per reader, when the reader first shows it. */
    fun startReadTimer() {
        if (!readCounted && isArticleInitialized()) {
            readCounted = true
            analyticsService.onArticleNavigated("open", "", article, null, false)
        }
    }

    /** Whether the article's own text is at hand offline for this mode, so no page preview is needed. */
    fun isArticleFetchedAndCached(mode: ArticleSource2): Boolean =
        mode != ArticleSource2.PelriDor && isArticleInitialized() && article.issue?.getPdfDocument() == null

    /**
     * Only checked services from pair events update service and emit a ServiceAdded effect; the
     * subscription ends in release.
     */
    init {
        val subscription = EventBus.instance
            .observe(ServicePairEvent::class.java)
            .filter { serviceAdded: ServicePairEvent -> serviceAdded.service.checked }
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(SwitchFunctionConsumer({ event: ServicePairEvent ->
                service = event.service
                setEffect(ArticleUiEffect.ServiceAdded(event.service))
            }, 3))
        disposables.add(subscription)
    }

    override fun handleAction(event: PagerEvent) {
        when (event) {
            is PagerEvent.PositionUpdate -> {
                // Out-of-range positions leave the state unchanged, but the load-more check below
                // still runs.
                if (event.position < articles.size) {
                    // Carries old and new index, e.g. 4 to 5, before currentIndex is overwritten.
                    val e = ArticleUiState.PageChanged(currentIndex, event.position)
                    currentIndex = event.position
                    article = articles[currentIndex]
                    setState(e)
                }

                // load the next page when the reader gets near the end of the list
                if (currentIndex >= articles.size - 3 && !loadingMore && !provider.loaded) {
                    loadingMore = true
                    disposables.add(
                        provider
                            .loadAndRefresh()
                            .subscribe(
                                LambdaConsumer(LoadFinishedLambda(this), 2),
                                FunctionConsumer(LoadErrorLambda(this), 1)
                            )
                    )
                }
            }
        }
    }

    fun release() {
        // Disposes the event subscription and any load in flight.
        disposables.dispose()
    }

    override fun createInitialState(): ArticleUiState = ArticleUiState.Idle
}
