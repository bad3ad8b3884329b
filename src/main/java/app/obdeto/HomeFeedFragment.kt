/*
 * Shows one home feed section as a scrolling article list under a collapsing toolbar. The section,
 * service and category name come from fragment arguments, and the section's FeedSectionState is
 * taken from or stored in the activity-scoped StateViewModel cache under the section id, so
 * fragments for the same section share it. A type 0 section switches the article source to
 * TopNews, which fills the list from HomeFeedDataProvider, enables pull to refresh and collects
 * the presenter's state; other sections read from their FeedSectionState. While the list scrolls,
 * the first visible item is kept in the view model's pending map, and FeedClickListener clears
 * both maps when the back icon is clicked.
 */
package app.obdeto

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.FunctionConsumer
import featured.AppComponent
import app.di4.AppContainer
import app.feed.FeedSectionState
import app.feed.HomeFeedDataProvider
import app.homefeed.HomeFeedStateCollector
import app.homefeed.HomePresenter
import app.homefeed.RefreshListener
import app.feed.adapter.HomefeedSectionViewHolder
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import app.state.StateViewModel
import app.ui.ViewLayoutUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.zubeteandroid.R
import follow.FeatureFlags
import kotlinx.coroutines.launch
import menu.MenuItem2

class HomeFeedFragment : FlowFragment() {

    /**
     * A missing argument or one that is not a Service gives a null service, which is passed on as
     * is to FeedSectionState and HomeFeedDataProvider.
     */
    private val serviceLazy = lazy<Service?> { args.getParcelable<Parcelable>("arg_service") as? Service }
    /**
     * Falls back to HomeFeedSection("default") when the argument is missing or of another type, so
     * section is never null.
     */
    private val sectionLazy = lazy { args.getParcelable<Parcelable>("arg_section") as? HomeFeedSection ?: HomeFeedSection("default") }
    private val categoryLazy = lazy<String> { args.getString("arg_category", "") }
    /**
     * Reads viewModel, so the first access must come after onAttach has assigned
     * viewModelProvider.
     */
    private val interestLazy = lazy {
        var state = viewModel.cache[section.id] as? FeedSectionState
        // A cached state is reused but rewound: pageOffset goes back to 0 and endReached is
        // cleared, while its other fields are kept.
        if (state != null) {
            state.pageOffset = 0
            state.endReached = false
        } else {
            // On a miss the new state is stored under section.id, where FeedClickListener removes
            // it again.
            state = FeedSectionState(service, section, categoryName)
            state.homeFeedSection = section
            viewModel.cache[section.id] = state
        }
        state
    }

    /**
     * onAttach switches this to TopNews for type 0 sections; getArticleSource, the adapter's data
     * source and the refresh setup all branch on it.
     */
    var category: ArticleSource2 = ArticleSource2.Category

    override fun getArticleSource() = category

    val interest: FeedSectionState
        get() = interestLazy.value

    val section: HomeFeedSection
        get() = sectionLazy.value

    private val service: Service?
        get() = serviceLazy.value

    private val categoryName: String
        get() = categoryLazy.value

    /**
     * Scoped to the activity, so cache and pending outlive this fragment's view and are shared
     * with other fragments of the same activity.
     */
    val viewModel: StateViewModel by activityViewModels { viewModelProvider }

    /** The personal home feed's presenter: a change of the primary service reloads the feed. */
    val presenter: HomePresenter by lazy {
        val container = AppContainer.peekInstance()
        // Scoped to this fragment, so the factory builds a HomePresenter only when none is stored
        // for it yet.
        ViewModelProvider(this, viewModelFactory {
            initializer { HomePresenter(container.appConfiguration, container.userPreferences, container.analyticsTracker) }
        })[HomePresenter::class.java]
    }

    override fun buildToolbarActions(): ArrayList<MenuItem2> {
        val list = super.buildToolbarActions()
        // The follow action is added only when showFollowButton is true and interest is an
        // interest with a non-null id; otherwise the inherited list comes back unchanged.
        return if (!showFollowButton || !interest.isInterest() || interest.interestId == null) {
            list

        } else {
            val stringResId = R.string.follow
            val m_stringResId = R.drawable.ic_follow_boxed
            // Selecting it follows the interest and dismisses mActionWindow through
            // FollowActionListener.
            list.add(MenuItem2(0, m_stringResId, resources.getString(stringResId), null, FollowActionListener(FeatureFlags.instance, this)))
            list
        }
    }

    override fun showBackButton(listener: View.OnClickListener?) {
        backEnabled = true
        homeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon.setOnClickListener(listener)
        // FeedClickListener runs the given listener first, then drops this section's cache and
        // pending entries.
        homeIcon.setOnClickListener(FeedClickListener(listener, this, 0))
    }
    override fun onAttach(context: Context) {
        // The top news section (type 0, which the flow opens as "topnews") is the personal home
        // feed; the flow's mode is read as it attaches.
        if (section.type == 0) category = ArticleSource2.TopNews
        super.onAttach(context)
        // Assigned after super.onAttach; the viewModel delegate needs this factory, so viewModel
        // must not be read before this line.
        viewModelProvider = AppComponent.Holder.component().viewModelFactoryProvider.get()
    }

    lateinit var toolbarIcon: ImageView
    lateinit var toolbarSearch: ImageView
    lateinit var toolbarTitle: TextView
    lateinit var toolbarSubtitle: TextView
    lateinit var holder: LinearLayout
    lateinit var categoryHeaderHolder: View

    /**
     * Factory for the activity-scoped viewModel delegate.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    var showFollowButton = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTitlePosition()
        toolbarIcon = view.findViewById(R.id.iv_icon)
        toolbarSearch = view.findViewById(R.id.search)
        toolbarTitle = view.findViewById(R.id.tv_title)
        holder = view.findViewById(R.id.title_holder)
        toolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        val favoritesStore = AppContainer.peekInstance().favoritesStore
        val routerFragment = routerFragment
        // Without a router fragment the search icon keeps its visibility from the layout;
        // otherwise it is hidden whenever shouldShowPaywall is true.
        if (routerFragment != null) {
            if (favoritesStore.shouldShowPaywall(view.context, routerFragment)) {
                toolbarSearch.visibility = View.GONE
            } else {
                toolbarSearch.visibility = View.VISIBLE
            }
        }
        searchView.visibility = View.GONE
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.article_flow_appbar)
        val toolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
        val params = toolbarLayout.layoutParams as AppBarLayout.LayoutParams
        val followButton = view.findViewById<Button>(R.id.follow_button)
        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE
        // Interest sections observe followingUpdates on the main thread, and the subscription is
        // kept in subscription; only a value of true relabels the button and makes its click
        // follow the interest, while false or null leave it as it is.
        if (interest.isInterest()) {
            followButton.visibility = View.VISIBLE
            followButton.visibility = View.GONE
            val controller = FeatureFlags.instance
            subscription.add(controller.followingUpdates.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(FunctionConsumer({ followed: Any? ->
                if (followed == true) {
                    followButton.text = view.resources.getString(R.string.follow)
                    followButton.setOnClickListener({ controller.follow(interest.interestId, FeedTaskRunnable(this, 0)) })
                }
            }, 3)))
        }
        setSpinnerText(null as String?)
        // The toolbar scrolls with the list, stops at its collapsed height on the way out and
        // snaps to fully expanded or collapsed when scrolling stops.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        menuNav.visibility = View.VISIBLE
        categoryHeaderHolder.visibility = View.VISIBLE
        // The distance is measured on the first global layout because view positions are not final
        // before it; the listener then removes itself, so ToolbarOffsetListener is added only
        // once.
        holder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                holder.pivotX = 0f
                // Anchors any scale applied to the title holder at its left middle.
                holder.pivotY = holder.height / 2f
                // The gap from homeIcon's right edge to the holder's left edge, e.g. holder left
                // 160 and icon right 112 give 48; both lookups cast the view's context to
                // Activity.
                val animDistance = ViewLayoutUtils.getVisibleRect(holder, view.context as Activity).left - ViewLayoutUtils.getVisibleRect(homeIcon, view.context as Activity).right
                appBarLayout.addOnOffsetChangedListener(ToolbarOffsetListener(appBarLayout, animDistance, this@HomeFeedFragment, followButton))
                holder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        appBarLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(view.context, R.color.colorNavigationBar))
        val resId = HomefeedSectionViewHolder.getIconRes(section.type, section.name)
        // The icon is hidden for interest sections or when getIconRes finds no resource; otherwise
        // it is shown and tinted with the section's colour.
        if (resId == null || interest.isInterest()) {
            toolbarIcon.visibility = View.GONE
        } else {
            toolbarIcon.setImageResource(resId)
            toolbarIcon.visibility = View.VISIBLE
            val img = toolbarIcon.drawable
            androidx.core.graphics.drawable.DrawableCompat.setTint(img, HomefeedSectionViewHolder.getIconColor(section.name, view.context))
        }
        toolbarTitle.text = section.title
        // The subtitle is shown only when the state has one.
        if (interest.subtitle != null) {
            toolbarSubtitle.visibility = View.VISIBLE
            toolbarSubtitle.text = interest.subtitle
        } else {
            toolbarSubtitle.visibility = View.GONE
        }
        toolbarLayout.setContentScrim(null)
        toolbarLayout.setStatusBarScrim(null)
        // TopNews builds a HomeFeedDataProvider on the service; every other category reads from
        // the section's FeedSectionState.
        val source = if (category == ArticleSource2.TopNews) HomeFeedDataProvider(service) else interest
        val adapter = BookmarksAdapter(source, internalListener, pageState, feedSettings, category, app.newspaper.ui.ScrollPositionRunnable(this, 1))
        this.adapter = adapter
        // If recyclerView is null, nothing displays the adapter, but it still loads its items
        // below.
        recyclerView?.adapter = adapter
        // The section's articles come from its feed once the list is set up.
        adapter.loadItems()
        val refreshLayout = view.findViewById<SwipeRefreshLayoutEx>(R.id.swipe_refresh_layout)
        binding = app.ui.binding.HomeFeedBinding(view, app.ui.binding.HomeFeedBinding.Content(refreshLayout))
        // The personal home feed is pulled to refresh, and reloads for a new primary service.
        refreshLayout.isEnabled = category == ArticleSource2.TopNews
        if (category == ArticleSource2.TopNews) {
            refreshLayout.setOnRefreshListener(RefreshListener(refreshLayout, this))
            // Runs in the view lifecycle's scope, so collection is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch { HomeFeedStateCollector(viewLifecycleOwner, presenter.readOnlyState, this@HomeFeedFragment).collect() }
        }
        // Captured once here and reused by every scroll callback below.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A null layout manager gives index 0; -1 means no item is visible, and then
                // nothing is stored, so the last item saved for the section stays.
                val index = layoutManager?.findFirstVisibleItemPosition() ?: 0
                if (index != -1) {
                    // remember the item at this position for the current section
                    val item = this@HomeFeedFragment.adapter.getItemAt(index)
                    if (item != null) {
                        // Each scroll overwrites the entry for this section id, so only the latest
                        // first visible item is kept.
                        viewModel.pending[section.id] = item
                    }
                }
            }
        })
    }

    /**
     * Set in onViewCreated around the swipe refresh layout; null before then.
     */
    var binding: app.ui.binding.HomeFeedBinding? = null
    /** Article to jump to once the list is laid out; "" when none. */
    var scrollArticleId = ""
    /** Saved list position and offset; -1 when none is saved. */
    var scrollPosition = -1
    var scrollOffset = 0

    companion object {
        const val ZERO = 0
    }
}
