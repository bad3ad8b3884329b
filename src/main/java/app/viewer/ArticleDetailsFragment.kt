/*
 * Shows one article: on attach the article goes to the view model and, when it has fewer media
 * entries than content blocks, the linked articles are loaded in the background and appended to
 * its media list. On view creation an ArticleDetailsView is built in code, an
 * ArticleInteractionBase controller is wired to it, and the view model's article is bound. A
 * DataLoaded effect from the load, collected while resumed, then binds the related stories.
 */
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
import com.evsanor.pressreader.android.reading.seltanix.ArticleInteractionBase
import com.evsanor.pressreader.android.reading.seltanix.RelatedStoriesCallbacks
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import com.evsanor.zubeteandroid.R
import app.di4.ComponentHolder
import app.newspaper.ui.ServiceLocator
import issue.layout.ArticleLink
import app.article.json.ArticleJsonParser
import app.di4.AppComponentImpl
import app.di4.AppComponentHolder
import app.di4.AppContainer
import io.reactivex.rxjava3.schedulers.Schedulers
import issue.layout.Article
import kotlin.math.min
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ArticleDetailsFragment : BaseFragment() {
    /**
     * Read only in onAttach; when non-null it is copied into the view model, and onViewCreated
     * binds that copy.
     */
    var article: Article? = null
    lateinit var articleDetailsView: ArticleDetailsView
    /**
     * Created in onViewCreated and destroyed and nulled in onDestroyView, so it lives with the
     * view.
     */
    internal var seltaNixController: ArticleInteractionBase? = null

    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily with viewModelProvider on first read, so the factory must be assigned before
     * that, as onAttach does.
     */
    internal val viewModel : ArticleViewModel by viewModels { viewModelProvider }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ComponentHolder.component
        if (component != null) {
            viewModelProvider = AppComponentHolder.Instance.component().viewModelFactoryProvider.get()
        }
        //check the article content
        article?.let {
            viewModel.article = it
            //request items for each block
            if ((it.mediaList?.size ?: 0) < (it.contentBlocks?.size ?: 0)) {
                // Every content block is cast to ArticleLink and its ids are collected into a set,
                // so a repeated id is requested once. The subscription is disposed when the view
                // model is cleared, not with the view.
                viewModel.disposables.add(viewModel.repository.requestItems(it.contentBlocks.mapTo(HashSet()) { block ->
                    (block as ArticleLink).articleId
                }, viewModel.repository.requestParams)
                        .map { items ->
                            // The loaded articles join the media list in the order of the
                            // article's content blocks; blocks with no loaded article are skipped.
                            val loaded = items.asJsonArray.associateBy({ item -> item.asJsonObject.get("Id").asString }) { item -> ArticleJsonParser.parseArticle(item.asJsonObject) }
                            // A missing media list is created and stored on the article so the
                            // related-stories binding sees the entries.
                            val media = it.mediaList ?: ArrayList<Any?>().also { list -> it.mediaList = list }
                            // A repeated id adds its article once per block: blocks A, B, A with
                            // both loaded append A, B, A.
                            for (block in it.contentBlocks) {
                                loaded[(block as ArticleLink).articleId]?.let { related -> media.add(related) }
                            }
                            items
                        }
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // Only signals completion; the collector in onViewCreated reads the
                            // loaded articles from the media list.
                            viewModel.setEffect(ArticleEffect.DataLoaded)
                        }, { error -> timber.log.Timber.e(error) }))
            }
        }
    }

    override fun onDestroyView() {
        articleDetailsView.releaseResources()
        seltaNixController?.destroy()
        seltaNixController = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uiConfig = AppContainer.getInstance().appConfiguration.ui

        // Without forward/backward navigation the card goes edge to edge: padding views hidden,
        // full width, no vertical margins, square corners.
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

        articleDetailsView = ArticleDetailsView(requireContext(), null, toolbar, bottomToolbar, this)

        val rootView = view.findViewById<FrameLayout>(R.id.root_frame_view)
        rootView.addView(articleDetailsView)

        // Tapping the background or the page preview closes the screen.
        view.findViewById<View>(R.id.background_view)?.setOnClickListener { finish() }

        view.findViewById<AnimatedPagePreview>(R.id.page_preview)?.setOnClickListener { finish() }

        // The views are passed as lambdas, so the controller looks them up when it needs them;
        // article, section and details openings go to pageController with the dialog router.
        seltaNixController = object : ArticleInteractionBase(this@ArticleDetailsFragment, { articleDetailsView }, { view.findViewById<ArticleToolsBlock>(R.id.article_tools_block) }, null, { view.findViewById<AnimatedPagePreview>(R.id.page_preview) }) {

            override fun updateArticleTranslation(result: Resource<Boolean>, article: Article) {
                articleDetailsView.setTranslationBadge(result)
                setCurrentArticle(article)
            }

            override fun onArticleOpened(article: Article) {
                pageController.openArticle(dialogRouter, article)
            }

            override fun onSectionOpened(section: HomeFeedSection) {
                pageController.openSection(dialogRouter, section)
            }

            override fun openArticleDetails(article: Article) {
                pageController.openArticleDetails(dialogRouter, article)
            }

        }

        //-- collect view model effects while resumed
        val effects = viewModel.effectFlow
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is resumed, stopping on pause and
            // restarting on the next resume.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                effects.collect { effect->
                    if(effect == ArticleEffect.DataLoaded)  {
                        // The image width is capped: a view width above MAX_CONTENT_WIDTH is
                        // replaced by the cap.
                        articleDetailsView.relatedStoriesView.bindStories(articleDetailsView.article.mediaList as List<Article>, min(articleDetailsView.getImageMaxWidth(), ArticleDetailsView.MAX_CONTENT_WIDTH), RelatedStoriesCallbacks(articleDetailsView))
                    }
                }
            }
        }
        // The controller receives the article before it becomes the view's listener and before the
        // view is bound.
        val shown = viewModel.article
        seltaNixController?.setCurrentArticle(shown)
        articleDetailsView.setListener(seltaNixController)
        articleDetailsView.bindArticle(shown, ServiceLocator.getService(), null, null, null, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_view, container, false)
    }

    companion object
}
