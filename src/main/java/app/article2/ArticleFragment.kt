/*
 * Shows one or more articles in a horizontal pager, each page an ArticleDetailsView that shares
 * the fragment's toolbars, presenter and PDF controller. onAttach injects the dependencies and
 * hands the article to the view model. setupViews then builds the presenter, bottom ad, pager
 * adapter and two lifecycle-bound collectors, and the event collector fills the pager through
 * setArticles. Page changes go to onPageChanged, which updates the page preview, navigation
 * buttons, analytics and tool block. The navigating flag, set by movePage and cleared after the
 * page change settles, tells a button move from a swipe.
 */
package app.article2

import app.component.ArticleComponent
import app.feed.FeedSource
import app.feed.IssueArticlesProvider
import app.feed.UserCollectionSource
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.viewer.BaseBindingFragment
import app.ads.AdViewFactory
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import issue.layout.Article
import app.cache.resources.TranslationLanguages.Language
import ads.AdConfig
import ads.AdPosition
import ads.AdsRepository
import ads.Placement
import app.share.ShareUtils
import javax.inject.Inject
import analytics.CompositeAnalyticsTracker
import app.autotranslate.TranslationMode
import kotlinx.coroutines.launch
import app.navigation.ActivityHelper
import lp.applyListeningModeTransition
import app.ui.binding.IncludeBinding
import app.ui.binding.ReadingFlowBinding
import app.pdf.PdfDocumentController
import app.ext.hide
import app.ext.show
import app.seltanix.article.ArticleViewActions
import app.seltanix.article.ArticleSource2

/**
 * The translation calls of ArticleViewActions are served by the page view captured at the last
 * page change, so they have no effect until a page has been shown.
 */
class ArticleFragment : BaseBindingFragment<IncludeBinding>(),
    ArticleViewActions {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var advertisementFramework: AdViewFactory

    @Inject
    lateinit var adsRepository: AdsRepository

    @Inject
    lateinit var analyticsTracker: CompositeAnalyticsTracker

    /**
     * The factory lambda runs on first access, so the view model must not be touched before
     * onAttach has injected viewModelProvider.
     */
    val viewModel: ArticleReaderPresenter by viewModels { viewModelProvider }

    /**
     * Starts true so the first page change is reported as "navigate"; movePage sets it again and
     * the posted block in onPageChanged clears it.
     */
    var navigating = true

    /**
     * Null until setupViews runs, and it stays null if setupViews returns early, so every caller
     * goes through a safe call.
     */
    var presenter: ArticleInteractionAdapter? = null

    /**
     * Read only in onAttach, together with articleSource and translationSettings, so all three
     * must be assigned before the fragment attaches to reach viewModel.setup.
     */
    var article: Article? = null

    var articleSource: FeedSource? = null

    var translationSettings: PdfDocumentController? = null

    /**
     * When true, setArticles ignores the list it is given and shows only viewModel.article.
     */
    var singleArticleMode = false

    var rightToLeft = false

    var detailsView: ArticleDetailsView? = null

    /**
     * Read when each page view is created, so it has to be set before the adapter starts making
     * pages.
     */
    var explicitHashtag: String? = null
    var articleLanguage: String? = null

    /**
     * Set to true in setupViews and passed to the tool block on every page change.
     */
    var showArticleTools = false

    val contentBinding: ReadingFlowBinding
        get() = binding.articleContent

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> IncludeBinding
        get() = ArticleBindingInflater

    override fun setupViews(binding: IncludeBinding) { with(binding) {
        // Without an article in the view model the fragment removes itself, and none of the
        // listeners, adapter or collectors below get created.
        if (!viewModel.isArticleInitialized()) {
            getRouterFragment()?.popFragment()
            return
        }

        articleContent.root.applyListeningModeTransition()

        container.setOnClickListener {
            getRouterFragment()?.popFragment()
        }

        // Newspaper mode turns off fitsSystemWindows; a missing argument counts as false, so the
        // container fits system windows.
        container.fitsSystemWindows =
            !(arguments?.getBoolean("ArticleFragment.newspaperMode", false) ?: false)

        presenter = ArticleInteractionAdapter(
            this@ArticleFragment,
            FragmentHostLambda(this@ArticleFragment),
            ArticleViewBindingLambda(this),
            viewModel.provider,
            ArticleViewBindingLambdaAlt(this)
        ).apply {
            setCurrentArticle(viewModel.article)
            listenHandler = ArticleSpeech(requireContext())
        }

        articleContent.bNext.setOnClickListener { movePage(+1) }
        articleContent.bPrevious.setOnClickListener { movePage(-1) }

        // The banner is added only when the repository has a basic config for the article bottom
        // slot, and its frame is shown only once the factory's callback fires.
        val adSettings = adsRepository.findAd<AdConfig.BasicAdConfig>(Placement.ARTICLE, AdPosition.BOTTOM)
        if (adSettings != null) {
            val adView = advertisementFramework.createView(requireContext(), adSettings) {
                articleContent.adFrameLayout.show()
            }
            articleContent.bannerHolderBottom.addView(adView)
        }

        // Collections opened from an issue are wrapped, so look at the inner source
        var provider = viewModel.provider
        if (provider is IssueArticlesProvider) {
            provider = provider.provider
        }
        var collection: Collection? =
            (provider as? UserCollectionSource)?.collection
        // A read-later collection is treated as no collection, so its pages get a null hashtag.
        if (collection != null && collection.isReadLater()) {
            collection = null
        }
        val explicitHashtag = collection?.hashtag
        showArticleTools = true
        this@ArticleFragment.explicitHashtag = explicitHashtag

        with(contentBinding) {
            articleLanguage = viewModel.article.lang
            // The direction comes from the article's language code; for example "ar" gives a
            // right-to-left locale and "en" does not.
            rightToLeft = android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale(viewModel.article.lang)) == View.LAYOUT_DIRECTION_RTL
            articleContent.pagePreview.setPdfDocumentController(viewModel.pdfDocumentController)
            // The adapter starts empty and gets its articles only when the event collector calls
            // setArticles.
            pager.adapter = ArticlePagerAdapter()
            pager.registerOnPageChangeCallback(PagerPageChangeListener(this@ArticleFragment))
        }

        analyticsTracker.trackArticleView(requireActivity(), viewModel.article)

        with(viewModel) {
            val stateOwner = viewLifecycleOwner
            stateOwner.lifecycleScope.launch {
                // Each collector starts whenever the view reaches STARTED and is cancelled when it
                // drops below, so it restarts after every stop and start.
                stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    ArticleStateCollector(stateOwner, state, this@ArticleFragment)
                }
            }

            val eventsOwner = viewLifecycleOwner
            eventsOwner.lifecycleScope.launch {
                eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // A sign-in (ServiceAdded) binds every page again with the signed-in service, the detached neighbours too.
                    events.collect { showToolbars(); setArticles(loadedArticles) }
                }
            }
        }
    } }

    /**
     * Injection has to come first because the view model's factory is an injected field; the read
     * timer starts on every attach, even when no article was assigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ArticleComponent.ComponentHolder.component.inject(this)
        article?.let {
            viewModel.setup(it, articleSource, translationSettings)
        }
        viewModel.startReadTimer()
    }

    inner class ArticlePagerAdapter :
        RecyclerView.Adapter<ArticlePagerAdapter.ArticleViewHolder>() {
        /**
         * setArticles changes this list in place and then calls notifyDataSetChanged.
         */
        val articles = arrayListOf<Article>()
        override fun getItemCount() = articles.size
        override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
            val article = articles[position]
            val articleView = holder.articleView
            // A translation passed in the arguments applies to every page; without one, each
            // article gets its own translation looked up by its translation key.
            val translation = getTranslation() ?: viewModel.translationManager.getTranslation(
                article.translationKey,
                TranslationMode.ARTICLE_DETAILS
            )
            articleView.bind(
                article,
                viewModel.service,
                null,
                article.adConfig,
                mode,
                translation
            )
            // The key tag lets onPageChanged find the current page view with findViewWithTag.
            articleView.tag = article.key
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
            val frameLayout = FrameLayout(parent.context).apply {
                // Each page fills the pager: ViewPager2 rejects a page whose width is not
                // match_parent.
                layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            val popup = arguments?.getBoolean("ArticleFragment.popupKey", false) ?: false

            // The popup argument picks the popup variant; both variants get the same toolbars and
            // view lifecycle owner.
            val view: ArticleDetailsView = if (popup) {
                ArticleDetailsView.PopupArticleDetailsView(
                    parent.context, null, contentBinding.toolbar, contentBinding.bottomToolbar, viewLifecycleOwner
                )
            } else {
                ArticleDetailsView(parent.context, null, contentBinding.toolbar, contentBinding.bottomToolbar, viewLifecycleOwner)
            }

            // The hashtag and presenter are read now, so a later change to either reaches only
            // pages created afterwards.
            view.also {
                it.setNewspaperMode(
                    arguments?.getBoolean("ArticleFragment.newspaperMode", false) ?: false
                )
                it.setPdfController(viewModel.pdfDocumentController)
                it.setExplicitHashtag(explicitHashtag)
                it.setListener(presenter)
                frameLayout.addView(it)
            }

            return ArticleViewHolder(frameLayout)
        }

        override fun onViewRecycled(holder: ArticleViewHolder) {
            super.onViewRecycled(holder)
            // Lets the page view release its state before the holder is reused for another
            // article.
            holder.articleView.onRecycle()
        }

        inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Depends on onCreateViewHolder having put the details view as the FrameLayout's first
             * child.
             */
            val articleView = (itemView as FrameLayout).getChildAt(0) as ArticleDetailsView
        }
    }

    /**
     * When the pager has no ArticlePagerAdapter the list is dropped, but the buttons are still
     * updated.
     */
    fun setArticles(list: List<Article>) {
        val adapter = contentBinding.pager.adapter as? ArticlePagerAdapter
        if (adapter != null) {
            adapter.articles.clear()
            val article = viewModel.article
            if (singleArticleMode) {
                adapter.articles.add(article)
            } else {
                adapter.articles.addAll(list)
            }
            adapter.notifyDataSetChanged()
        }
        updateNavButtons()
    }

    fun movePage(direction: Int) {
        val currentItem = contentBinding.pager.currentItem
        // Set before the move so the page change it triggers is reported as "navigate".
        navigating = true
        contentBinding.pager.setCurrentItem(currentItem + direction, true)
    }

    /**
     * For an issue article that is not fetched and cached in the current mode, the page preview
     * loads its page; otherwise the preview fades out.
     */
    fun onPageChanged(oldPosition: Int, position: Int) {
        with(contentBinding) {
            val directionStr = if (navigating) "navigate" else "swipe"
            val issue = viewModel.article.issue
            val toolbarsHidden = bottomToolbar.translationY > 0f
            if (issue != null && !viewModel.isArticleFetchedAndCached(mode)) {
                val previewHidden = pagePreview.visibility == View.GONE || toolbarsHidden
                // The slide is skipped when the position did not change or the preview is hidden.
                // For example, moving from 2 to 3 with the preview visible animates it forward.
                val skipAnimation = position == oldPosition || previewHidden
                val service = viewModel.service
                if (service != null) {
                    val page = viewModel.article.bodyRect
                    if (page != null) {
                        pagePreview.loadPage(
                            viewModel.article,
                            issue.getPagePreview(service, page.number),
                            position > oldPosition, !skipAnimation
                        )
                    }
                }
            } else {
                pagePreview.animateVisibility(View.GONE, 500, 1f, 0f)
            }
            updateNavButtons()
            // Posted so the page view for the new article can be found after the change; if the
            // fragment is no longer visible, the flag is not reset.
            pager.post {
                if (isVisible) {
                    detailsView = pager.findViewWithTag(viewModel.article.key)
                    detailsView?.showToolbarTitle()
                    // Only a move to another page is an article navigation (a load restores the same page).
                    if (position != oldPosition) analyticsTracker.trackArticleNavigation(directionStr, oldPosition, position)
                    navigating = false
                }
            }

            // A new listener is bound on each change, and every callback reads viewModel.article
            // when tapped rather than when bound.
            articleTools.bind(viewModel.article, showArticleTools, object : ArticleToolsBlock.Listener {
                override fun onShare() {
                    ShareUtils.shareArticleBookmark(
                        ActivityHelper.getActivity(context),
                        viewModel.service,
                        viewModel.article
                    )
                }

                override fun onComment() {
                    presenter?.openComments(viewModel.article)
                }

                override fun onBookmark() {
                    presenter?.bookmark(viewModel.article)
                }

                override fun onMore(anchor: View) {
                    presenter?.showMoreMenu(
                        viewModel.article,
                        anchor.x.toInt(),
                        anchor.y.toInt(),
                        anchor
                    )
                }

                override fun onListen() {
                    presenter?.let {
                        val article = viewModel.article
                        it.listenHandler?.listen(article)
                    }
                }
            })
        }
    }

    /** A page change, reported as the article navigation: "navigate" (buttons) or "swipe", to the article shown from the one left. */
    private fun CompositeAnalyticsTracker.trackArticleNavigation(navigationType: String, from: Int, to: Int) =
        onArticleNavigated(navigationType, if (to > from) "next" else "previous", viewModel.article,
            (contentBinding.pager.adapter as? ArticlePagerAdapter)?.articles?.getOrNull(from), mode == ArticleSource2.PelriDor)

    fun updateNavButtons() {
        with(contentBinding) {
            (hasNext(
                viewModel.currentIndex
            )).also {
                bNext.isEnabled = it
                // A disabled button is drawn at alpha 127, which is half of 255 with integer
                // division.
                bNext.imageAlpha = if (it) 255 else (255 / 2)
            }

            (hasPrevious(
                viewModel.currentIndex
            )).also {
                bPrevious.isEnabled = it
                bPrevious.imageAlpha = if (it) 255 else (255 / 2)
            }
        }
    }

    /**
     * True for positions 1 to count minus one. With 5 pages, position 0 gives false and position 4
     * gives true; with no adapter the count is 0, so it is false.
     */
    fun hasPrevious(position: Int) =
        position > 0 && position < (contentBinding.pager.adapter?.itemCount
            ?: 0)

    /**
     * True for positions 0 to count minus two. With 5 pages, position 3 gives true and position 4
     * gives false; a negative index or an empty pager gives false.
     */
    fun hasNext(position: Int) =
        position >= 0 && position < (contentBinding.pager.adapter?.itemCount ?: 0) - 1

    /**
     * Each view-model event runs this before the articles are bound again, so the ad overlays and
     * progress are hidden and both toolbars shown.
     */
    fun showToolbars() {
        with(contentBinding) {
            adFrameLayout.hide()
            adClose.hide()
            progress.hide()
            adFrame.hide()
            bottomToolbar.show()
            toolbar.show()
        }
    }

    val mode: ArticleSource2
        get() {
            val arguments = arguments
            if (arguments != null) {
                // The typed getSerializable overload is used only from API 33; older versions cast
                // the result, and a value of another type becomes null.
                val mode = if (Build.VERSION.SDK_INT >= 33) {
                    arguments.getSerializable("ArticleFragment.mode", ArticleSource2::class.java)
                } else {
                    arguments.getSerializable("ArticleFragment.mode") as? ArticleSource2
                }
                if (mode != null) {
                    return mode
                }
            }
            // With no arguments or no valid mode, the fragment falls back to TopNews.
            return ArticleSource2.TopNews
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the listen handler's result listener, if the presenter and
        // that listener exist.
        presenter?.listenHandler?.resultListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed with the fragment, not with its view.
        presenter?.destroy()
    }

    fun getTranslation(): Language? {
        // Returns null when there are no arguments or the stored value is not a Language, so the
        // adapter falls back to its own lookup.
        val arguments = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= 33) {
            arguments.getSerializable("ArticleFragment.translation", Language::class.java)
        } else {
            arguments.getSerializable("ArticleFragment.translation") as? Language
        }
    }

    /**
     * Falls back to an empty string until a page view has been captured.
     */
    override fun getTranslatedLanguageIso() = detailsView?.getTranslatedLanguageIso() ?: ""

    override fun applyTranslation(translation: Language) {
        detailsView?.applyTranslation(translation)
    }

    companion object
}
