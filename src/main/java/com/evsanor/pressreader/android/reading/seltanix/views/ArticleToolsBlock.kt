/*
 * A toolbar view for one article that shows share, comment, bookmark, font, listen and more
 * buttons and forwards taps to a Listener. Construction injects dependencies and inflates the
 * layout. bind must run before any other public method, because it sets the article and the
 * ActionsConfig that the bookmark methods read. bind sets each button's visibility, enabled state
 * and tint from feature flags, ActionsConfig and network state, then rebuilds Space spacers so the
 * visible buttons sit evenly apart. It also subscribes to the article's collections and to
 * ArticleEvents, both of which refresh the bookmark icon, and these subscriptions are cleared on
 * rebind and on detach.
 */
package com.evsanor.pressreader.android.reading.seltanix.views

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.ListView
import android.widget.Toast
import app.pelridor.FontSettingsScreen
import app.ui.BasePopupWindow
import menu.MenuAdapter

import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.zubeteandroid.R


import issue.layout.Article
import app.comments2.CollectionCache

import app.account.NetworkUtils


import config.AppConfiguration
import app.config.UserSettings


import app.di4.AppContainer
import app.di4.ComponentHolder


import yl.ActionsConfig


import app.ui.binding.ToolsBinding

import on.EventBus
import app.events.ArticleEvent
import app.navigation.BaseRouter
import app.storage2.ArticleJson
import device.DeviceUtils

import javax.inject.Inject

class ArticleToolsBlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks for button taps. onShare and onListen are reached only through the checks in
     * handleShareClick and handleListenClick.
     */
    interface Listener {
        fun onShare()
        fun onComment()
        fun onListen()
        fun onBookmark()
        fun onMore(anchor: View)
        /** A tap on the block itself. */
        fun onToolsClick() {}
    }

    val binding: ToolsBinding

    init {
        // Fills the @Inject fields below, which bind and the click handlers read.
        ComponentHolder.component.inject(this)

        // Inflated with attachToRoot false and then added, so it becomes child 0, which bind later
        // casts to LinearLayout.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.article_tools_block, this, false)
        addView(view)
        binding = ToolsBinding.bind(view)
    }

    /**
     * Holds the collections and event subscriptions. It is cleared on each bind and on detach, so
     * at most one set is live.
     */
    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    @Inject
    lateinit var collectionsService: CollectionCache

    @Inject
    lateinit var config: AppConfiguration

    @Inject
    lateinit var userSettings: UserSettings

    @Inject
    lateinit var serviceManager: ServiceManager

    private val moreButton: ImageView
        get() = binding.toolsMoreIcon

    private val bookmarkButton : ImageView
        get() = binding.toolsBookmarkIcon

    private val shareButton: ImageView
        get() = binding.toolsShareIcon

    private val listenButton: ImageView
        get() = binding.toolsListenIcon

    private val commentButton : ImageView
        get() = binding.toolsCommentIcon

    private val fontButton : ImageView
        get() = binding.toolsFontIcon

    private val transitionGroup: ViewGroup
        get() = binding.toolsRoot

    private lateinit var article : Article

    private lateinit var actionsConfig: ActionsConfig

    /**
     * Read from the app container on every access rather than stored.
     */
    private val pageController : BaseRouter
        get() = AppContainer.instance.navigationController

    /**
     * Can be called again on the same view: listeners are replaced, old spacers are removed and
     * old subscriptions are cleared.
     */
    fun bind(article: Article, isMoreButtonVisible: Boolean, listener: Listener) {
        this.article = article
        val service = serviceManager.defaultService
        val issue = article.issue
        // Uses the issue's library item when the article belongs to an issue, otherwise the
        // service and the article itself.
        actionsConfig = if (issue != null) {
            ActionsConfig.createInstance(issue.libraryItem, service)
        } else {
            ActionsConfig.createInstance(service, article)
        }

        // One network check is taken here and reused for every button below. Later changes are
        // seen only by code that reads it again, such as the click handlers and
        // updateBookmarkIcon.
        val hasInternet = NetworkUtils.isNetworkStateChanged()
        //Setting actions

        shareButton.visibility = if (actionsConfig.shareEnabled) View.VISIBLE else View.GONE
        // Shown whenever sharing is enabled, but clickable only with a connection.
        shareButton.isEnabled = hasInternet
        tintIcon(hasInternet, shareButton)
        shareButton.setOnClickListener { handleShareClick(this, listener) }

        // The comment button is shown only when the comments feature is on and the article is
        // restricted.
        if(!config.features.commentsEnabled){
            commentButton.visibility = View.GONE
        } else {
            commentButton.visibility = if (article.isRestricted) View.VISIBLE else View.GONE
            commentButton.isEnabled = hasInternet
        }
        // The tint is applied even when the button is hidden, and preview mode alone is enough to
        // give the enabled colour.
        tintIcon((article.isRestricted && hasInternet) || userSettings.isPreviewMode, commentButton)

        commentButton.setOnClickListener { listener.onComment() }

        // The tint further down replaces this icon's colour filter, which is why
        // updateBookmarkWhenIdle runs again after layout to restore the filled colour.
        updateBookmarkIcon()

        // Visible only when both the feature flag and ActionsConfig allow bookmarks. It is
        // clickable only when there is also a connection.
        if (config.features.bookmarksEnabled) {
            if (actionsConfig.bookmarkEnabled) {
                bookmarkButton.visibility = View.VISIBLE
                bookmarkButton.isEnabled = actionsConfig.bookmarkEnabled && hasInternet
            } else {
                bookmarkButton.visibility = View.GONE
            }
        } else {
            bookmarkButton.visibility = View.GONE
        }
        tintIcon(actionsConfig.bookmarkEnabled && hasInternet, bookmarkButton)
        bookmarkButton.setOnClickListener { listener.onBookmark() }

        fontButton.setOnClickListener { anchor ->
            // The font size row opens in a small popup under the button.
            val list = ListView(context)
            list.adapter = MenuAdapter(context, listOf(FontSettingsScreen()))
            val popup = BasePopupWindow(context)
            popup.contentView = list
            // Converts 320 density-independent pixels to pixels. At density 2.0 that is 640.
            popup.width = (320 * DeviceUtils.density).toInt()
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.showAsDropDown(anchor)
        }

        // When listen is enabled but not shown as a button, it is counted as a more-menu entry
        // below.
        val listenVisible = isListenVisible(article, actionsConfig, config)

        listenButton.visibility = if (actionsConfig.listenEnabled && listenVisible) View.VISIBLE else View.GONE
        listenButton.setOnClickListener { handleListenClick(this, article, listener) }

        // The tapped view is passed on as the anchor for the menu.
        moreButton.setOnClickListener { listener.onMore(it) }

        // Counts entries the more menu would hold. Example: note and highlight enabled gives 2, so
        // the more button stays; all flags off with isMoreButtonVisible false gives 0 and hides it.
        val itemsCount = 0 +
                (if (actionsConfig.noteEnabled) 1 else 0) +
                (if (actionsConfig.highlightEnabled) 1 else 0) +
                (if (actionsConfig.moreEnabled) 1 else 0) +
                (if (actionsConfig.listenEnabled && !listenVisible) 1 else 0) +
                (if (isMoreButtonVisible) 1 else 0)

        if (itemsCount == 0) {
            moreButton.visibility = View.GONE
        } else {
            moreButton.visibility = View.VISIBLE
        }

        // Child 0 is the inflated layout root. The cast fails if that root is not a LinearLayout.
        val container = getChildAt(0) as LinearLayout

        // Removes spacers left by a previous bind. index advances only when nothing was removed,
        // because a removal shifts the next child into the same slot.
        var index = 0
        while (index < container.childCount) {
            if (container.getChildAt(index) is Space) {
                container.removeViewAt(index)
                continue
            }
            index++
        }

        //Equalising distances between buttons

        var view = Space(context)
        view.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
        // A weight-1 spacer goes before the first button and one after each visible child, so
        // every visible button has equal flexible space on both sides.
        container.addView(view, 0)

        // Example: children [S, A, B(gone), C] become [S, A, S, B, C, S]. i is moved past each
        // inserted spacer so the spacer is not treated as a visible button.
        var i = 1
        while (i < container.childCount) {
            if (container.getChildAt(i).visibility == View.VISIBLE) {
                view = Space(context)
                view.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
                i++
                container.addView(view, i)
            }
            i++
        }

        // Re-applies the bookmark icon after the tint above replaced its filter, first waiting for
        // any running layout transition.
        updateBookmarkWhenIdle()

        // Drops subscriptions from a previous bind so they cannot update this view for another
        // article.
        disposables.clear()
        // Collections are fetched only when the article has no tags yet. The response's
        // collections array becomes its tag ids and the icon refreshes on the main thread, while
        // errors are only logged.
        if(!article.hasTags()){
            disposables.add(collectionsService.fetchArticleCollections(serviceManager.defaultService, this.article.slugSource)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .map { it.asJsonObject.getAsJsonArray("collections") }
                    .subscribe({ array: JsonArray ->
                        this.article.setTagIdsFromJson(array)
                        updateBookmarkWhenIdle()
                    }, { ErrorLogger(it) }))
        }
        // Any ArticleEvent whose article has the same title refreshes the bookmark icon.
        val matcher = ArticleMatcher(article)
        disposables.add(EventBus.instance.listen(ArticleEvent::class.java)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .filter { matcher(it) }
                .subscribe { updateBookmarkWhenIdle() })
    }

    override fun onDetachedFromWindow() {
        // Clearing, rather than disposing, keeps the container usable if the view is bound again.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Requires bind to have run, since updateBookmarkIcon reads the lateinit article and
     * actionsConfig.
     */
    fun updateBookmarkWhenIdle() {
        val animator = transitionGroup.layoutTransition
        // While the root's layout transition runs, the update is deferred to a one-shot listener.
        if (animator != null && animator.isRunning) {
            animator.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                }

                override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                    // endTransition fires for each view. The listener waits until the whole
                    // transition has stopped, removes itself, then updates once.
                    if (!transition.isRunning) {
                        transition.removeTransitionListener(this)
                        updateBookmarkIcon()
                    }
                }
            })
        } else {
            updateBookmarkIcon()
        }
    }

    fun updateBookmarkIcon() {
        val hasInternet = NetworkUtils.isNetworkStateChanged()
        // Shows the filled icon in the primary colour when the article has a legacy title or any
        // tags. Otherwise it shows the outline icon, tinted by bookmark availability and
        // connection.
        if (article.legacyTitle != null || article.hasTags()) {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_filled)
            bookmarkButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark)
            tintIcon(actionsConfig.bookmarkEnabled && hasInternet, bookmarkButton)
        }
    }

    /**
     * Enabled icons get the on-secondary colour and disabled ones the secondary text colour.
     * Visibility and isEnabled are not changed.
     */
    fun tintIcon(enabled: Boolean, view: ImageView) {
        view.setColorFilter(if (enabled) androidx.core.content.ContextCompat.getColor(context, R.color.colorOnSecondary)
        else androidx.core.content.ContextCompat.getColor(context, R.color.colorTextSecondary))
    }

    companion object {
        /**
         * Checks in this order: with no connection it shows a toast, if tracking is not allowed
         * for the default service it opens sign-in, and otherwise the listener shares.
         */
        fun handleShareClick(block: ArticleToolsBlock, listener: Listener) {
            if (!NetworkUtils.isNetworkStateChanged()) {
                Toast.makeText(block.context, block.context.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
            } else if (!ArticleJson.isTrackingAllowed(block.serviceManager.defaultService)) {
                block.pageController.openSignIn(block.context)
            } else {
                listener.onShare()
            }
        }

        /**
         * Opens sign-in only when the issue is not free, the user's access type is not Free and
         * the default service is a device account. A null issue counts as not free, and a null
         * service lets listening proceed.
         */
        fun handleListenClick(block: ArticleToolsBlock, article: Article, listener: Listener) {
            // The issue counts as free when its library item is free.
            val isFreeIssue = article.issue?.libraryItem?.isFree() == true
            val appConfiguration = AppContainer.instance.appConfiguration
            if (!isFreeIssue && appConfiguration.userConfig.accessType != AppConfiguration.AccessLevel.Free &&
                    block.serviceManager.defaultService?.isDeviceAccount == true) {
                block.pageController.openSignIn(block.context)
            } else {
                listener.onListen()
            }
        }

        /**
         * Returns false only when sharing, comments and bookmarks are all enabled, the article is
         * restricted and the device is not a tablet. Every other case returns true.
         */
        fun isListenVisible(article: Article, instance: ActionsConfig, config: AppConfiguration): Boolean {
            return if (instance.shareEnabled && (
                            config.features.commentsEnabled && (!config.features.commentsEnabled || article.isRestricted) &&
                                    config.features.bookmarksEnabled && !DeviceUtils.isTabletDevice())) {
                false
            } else {
                true
            }
        }
    }
}
