/*
 * Shows a list of similar stories for an article under a collapsing app bar whose title shrinks
 * and slides as the bar collapses. On attach it gets the view model and passes it the article. On
 * view creation it starts collecting view states, asks for a load, binds the toolbar views and
 * sets their visibility and scroll behaviour. After the title holder's first layout it attaches an
 * offset listener that maps the app bar's collapse fraction onto the title's scale and position
 * and onto the icon's and follow button's fade. Each loaded state builds a new BookmarksAdapter
 * and installs it on the recycler view.
 */
package app.dataprovider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import app.ui.ViewLayoutUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

class DataProviderFragment: FlowFragment() {

    lateinit var ivToolbarIcon: ImageView
    lateinit var ivToolbarSearch: ImageView
    lateinit var tvToolbarTitle: TextView
    lateinit var tvToolbarSubtitle: TextView
    lateinit var llHolder: LinearLayout
    lateinit var vCategoryHeaderHolder: View
    lateinit var bFollowButton: Button
    lateinit var appBarLayout: AppBarLayout
    lateinit var lCollapsingToolbar: CollapsingToolbarLayout
    lateinit var vToolbarExtender: View


    lateinit var viewModel: DataProviderViewModel

    /**
     * Must be assigned before the fragment is attached, because onAttach copies it into the view
     * model and later assignments do not reach it.
     */
    var dataSource: Article? = null
    /**
     * Reported through getArticleSource and also passed to each adapter built from a loaded state.
     */
    var contentType = ArticleSource2.Similar

    companion object {
        // Scale of the title holder when the app bar is fully collapsed
        private const val TITLE_SCALE_FACTOR = 0.6f
    }

    override fun getArticleSource(): ArticleSource2 = contentType

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The provider is keyed to this fragment, so repeated attaches get back the same view
        // model and the same feed once it has been created.
        viewModel = ViewModelProvider(this)[DataProviderViewModel::class.java]
        viewModel.dataSource = dataSource
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val flow = viewModel.stateFlow
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs only once the view is resumed, which is after onViewCreated returns,
            // so the toolbar views bound below are already set when a state arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                flow.collectLatest { state ->
                    when (state) {
                        is ViewState.LoadedState -> {
                            val provider = state.dataProvider
                            tvToolbarTitle.text = provider.similarStoriesTitle
                            // A fresh adapter is built for every loaded state and replaces the
                            // previous one on the recycler view.
                            adapter = BookmarksAdapter(
                                provider,
                                internalListener,
                                coverLoader,
                                articlePreviewLayoutManager,
                                contentType,
                                null
                            )
                            recyclerView?.adapter = adapter
                        }
                    }
                }
            }
        }

        // Sent before collection starts; the conflated channel holds the resulting state until the
        // collector above picks it up.
        viewModel.onAction(ViewAction.Load)


        ivToolbarIcon = view.findViewById(R.id.iv_icon)
        ivToolbarSearch = view.findViewById(R.id.search)
        tvToolbarTitle = view.findViewById(R.id.tv_title)
        llHolder = view.findViewById(R.id.title_holder)
        tvToolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        vCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        bFollowButton = view.findViewById(R.id.follow_button)
        appBarLayout = view.findViewById(R.id.article_flow_appbar)
        lCollapsingToolbar = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        vToolbarExtender = view.findViewById(R.id.toolbar_extender)

        // The search icon is hidden whenever the navigation controller says the paywall should be
        // shown.
        ivToolbarSearch.isVisible = !viewModel.navigationController.shouldShowPaywall(view.context, routerFragment)
        vToolbarExtender.isVisible = false
        searchView.isVisible = false
        menuNav.isVisible = true
        vCategoryHeaderHolder.isVisible = true
        ivToolbarIcon.isVisible = false
        tvToolbarSubtitle.isVisible = false
        setSpinnerText(null)
        (lCollapsingToolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags = SCROLL_FLAG_SCROLL or
                // With SCROLL_FLAG_SCROLL the bar scrolls away with the list but stops at its
                // collapsed height, and SNAP settles it fully open or fully closed when scrolling
                // ends.
                SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                SCROLL_FLAG_SNAP
        lCollapsingToolbar.contentScrim = null
        lCollapsingToolbar.statusBarScrim = null

        // Waits for the title holder to be laid out, so its height and on-screen rectangle are
        // known before the animation values are computed.
        llHolder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Left-edge, mid-height pivot keeps the title's left edge fixed and vertically
                // centred while it scales.
                llHolder.pivotX = 0f
                llHolder.pivotY = llHolder.height / 2f
                val titleRect = ViewLayoutUtils.getVisibleRect(llHolder, view.context as Activity)
                val iconRect = ViewLayoutUtils.getVisibleRect(homeIcon, view.context as Activity)
                // Horizontal gap between the home icon's right edge and the title's left edge,
                // which the title closes as the bar collapses.
                val totalTranslation = titleRect.left - iconRect.right

                appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, i ->
                    val percentage = 1f - abs(i.toFloat() / appBarLayout.totalScrollRange)
                    val scaleFactor = TITLE_SCALE_FACTOR + percentage * (1f - TITLE_SCALE_FACTOR)
                    val translation = totalTranslation - totalTranslation * percentage
                    // The icon fades and shrinks to nothing along with the collapse.
                    appBar.findViewById<View>(R.id.iv_icon).apply {
                        alpha = percentage
                        scaleX = percentage
                        scaleY = percentage
                    }
                    bFollowButton.alpha = percentage
                    llHolder.translationX = -translation
                    llHolder.scaleX = scaleFactor
                    llHolder.scaleY = scaleFactor
                })
                // Removed after the first layout, so only one offset listener is ever added.
                llHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        hideTitlePosition()

    }
}
