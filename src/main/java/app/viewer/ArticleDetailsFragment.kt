package app.viewer

import app.account.Resource
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.SeltaNixController
import com.evsanor.pressreader.android.reading.seltanix.RelatedStoriesCallbacks
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import com.evsanor.zubeteandroid.R
import core.ComponentHolder
import app.di4.AppComponentImpl
import app.di4.AppContainer
import io.reactivex.rxjava3.schedulers.Schedulers
import issue.layout.Article
import kotlin.math.min
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Hosts an ArticleDetailsView for the article set before attach, and loads related items when the
 * article has fewer media entries than content blocks.
 */
class ArticleDetailsFragment : BaseFragment() {
    var article: Article? = null
    private lateinit var articleDetailsView: ArticleDetailsView
    private var seltaNixController: SeltaNixController? = null

    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel : ArticleViewModel by viewModels { viewModelProvider }


    /**
     * Results are forwarded to the controller's open popup, if any, since the popup has no
     * activity-result hook of its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        seltaNixController?.popupPresenter?.popup?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ComponentHolder.component
        if (component != null) {
            // When no component is held, the factory stays unset and the first viewModel access
            // throws.
            viewModelProvider = (component as AppComponentImpl).viewModelFactoryProvider.get()
        }
        //check the article content
        article?.let {
            viewModel.article = it
            //request items for each block
            if ((it.mediaList?.size ?: 0) < (it.contentBlocks?.size ?: 0)) {
                // Block ids go into a set, so duplicate ids are requested once. The subscription
                // lives in the view model's disposables and ends when the view model is cleared.
                viewModel.disposables.add(viewModel.repository.requestItems(it.contentBlocks.mapTo(HashSet()) { block ->
                    block.contentId
                }, viewModel.repository.requestParams)
                        .flatMap { items -> TextItemsParser(items, it) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // Loaded items are not passed on; the effect only tells the view to
                            // bind the article's media list again.
                            viewModel.setEffect(ArticleEffect.DataLoaded)
                        }, ErrorLogger))
            }
        }
    }

    override fun onDestroyView() {
        // The view is released before the controller is cleared, and the controller reference is
        // dropped so no callback reaches a destroyed view.
        articleDetailsView.releaseResources()
        seltaNixController?.clear()
        seltaNixController = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uiConfig = AppContainer.getInstance().appConfiguration.ui

        // Without forward/backward paging, the card drops its side padding, margins and corner
        // radius and fills the full width.
        if (!uiConfig.isForwardBackwardActive) {
            val viewPaddingLeft = view.findViewById<View>(R.id.article_card_view_padding_left)
            val viewPaddingRight = view.findViewById<View>(R.id.article_card_view_padding_right)
            val cardViewWrapper = view.findViewById<CardView>(R.id.article_card_view_wrapper)

            viewPaddingLeft?.visibility = View.GONE
            viewPaddingRight?.visibility = View.GONE
            cardViewWrapper?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            (cardViewWrapper?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            (cardViewWrapper?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
            cardViewWrapper?.radius = 0f
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val bottomToolbar = view.findViewById<View>(R.id.bottom_toolbar)

        // The view must exist before the controller below, whose lambdas read it lazily.
        articleDetailsView = ArticleDetailsView(requireContext(), null, toolbar, bottomToolbar, this)

        val rootView = view.findViewById<FrameLayout>(R.id.root_frame_view)
        rootView.addView(articleDetailsView)

        // Runs after the view's first layout pass.
        articleDetailsView.post(ArticleViewPostRunnable(this, view))

        view.findViewById<View>(R.id.background_view)?.setOnClickListener { finish() }

        view.findViewById<AnimatedPagePreview>(R.id.page_preview)?.setOnClickListener { navigateBack() }

        // The controller takes suppliers instead of views, so lookups happen at call time and read
        // this view's current children.
        seltaNixController = object : SeltaNixController(this@ArticleDetailsFragment, { articleDetailsView }, { view.findViewById<ArticleToolsBlock>(R.id.article_tools_block) }, null, { view.findViewById<AnimatedPagePreview>(R.id.page_preview) }) {

            override fun onTranslationBadge(resource: Resource<Boolean>, article: Article) {
                articleDetailsView.setTranslationBadge(resource)
                seltaNixController?.article = article
            }

            override fun onArticleOpen(article: Article) {
                pageController.openArticle(dialogRouter, article)
            }

            override fun onSectionOpen(section: HomeFeedSection) {
                pageController.openSection(dialogRouter, section)
            }

            override fun onArticleRead(article: Article) {
                pageController.openPage(dialogRouter, article)
            }

        }

        //-- collect view model effects while resumed
        val effects = viewModel.effectFlow
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Effects are collected only while resumed; collection stops on pause and starts again
            // on resume.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                effects.collect { effect->
                    if(effect == ArticleEffect.DataLoaded)  {
                        // Related stories are bound at no wider than the smaller of the view's
                        // image width and MAX_CONTENT_WIDTH.
                        articleDetailsView.relatedStoriesView.bind(articleDetailsView.article.mediaList, min(articleDetailsView.getImageMaxWidth(), ArticleDetailsView.MAX_CONTENT_WIDTH), RelatedStoriesCallbacks(articleDetailsView))
                    }
                }
            }
        }
        // Reading the lateinit article throws if no article was set before attach.
        seltaNixController?.loadArticle(viewModel.article)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_view, container, false)
    }

    companion object
}
