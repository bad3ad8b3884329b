/*
 * Shows a popup of article actions, a comments thread or collection dialogs, depending on which
 * entry point is called. showMenu, showGeneralMenu and showArticleDetailsMenu all lead into
 * buildMenu. It picks entries from the options and its flags, starts background loads of
 * collection and social data, and shows either a page-set view or a plain list. Actions that need
 * an authorized service queue a retry in pendingActions and open sign-in; the ServicePairEvent
 * subscription updates the service and then runs those retries. Background work is collected in
 * disposables, and collectionItems, jsonData and saveItem are shared between buildMenu and the
 * collection dialog.
 */
package app.seltanix.article

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.view.ContextThemeWrapper
import config.AppConfiguration
import device.DeviceUtils
import app.di4.AppContainer
import app.comments2.CollectionCache
import app.article.IssuePages
import app.article.isReadLaterEnabled
import app.article.toggleReadLater
import issue.layout.Issue
import on.EventBus
import app.di4.ComponentHolder
import app.translation.CollectionEditDialog
import app.events.ServicePairEvent
import issue.layout.Article
import menu.MenuAction
import menu.MenuAdapter
import menu.MenuItem2
import app.menu.SaveMenuItem
import app.article.Comment
import app.model.PageInfo
import com.evsanor.pressreader.android.reading.seltanix.model.Collection as UserCollection
import app.seltanix.menu.ArticleMenu
import app.seltanix.menu.ArticleMenuOptions
import app.seltanix.menu.MenuActionListener
import app.navigation.BaseRouter
import app.account.NetworkUtils
import collections2.PagesCollectionSource
import app.share.ShareUtils
import app.ui.BasePopupWindow
import app.util.PendingActions
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.zubeteandroid.R
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleMenuPopup(context: Context, displayMode: PageDisplayMode, publicationInfo: Issue, service: Service, options: ArticleMenuOptions?) : BasePopupWindow(ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)), ArticleMenu {

    @JvmField
    var listener: MenuActionListener? = null
    @JvmField
    var saveItem: SaveMenuItem? = null
    @JvmField
    var anchorView: View? = null
    /**
     * Null until setCollections first runs; after that the same list is cleared and refilled, and
     * showCollectionDialog turns it into a set of ids.
     */
    @JvmField
    var collectionItems: ArrayList<UserCollection>? = null
    /**
     * The cached collection names, stored by both branches of the collections load and handed to
     * the collection dialogs; stays null until one of those loads finishes.
     */
    @JvmField
    var jsonData: JsonElement? = null
    /**
     * Both lateinit fields are read by buildMenu and showCollectionDialog, so they must be
     * assigned before those run; reading one while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var collectionsRepository: CollectionCache
    lateinit var appConfiguration: AppConfiguration
    /**
     * Retries queued while sign-in is pending; they run when a ServicePairEvent arrives and are
     * dropped when the sign-in started with request code 20004 is cancelled.
     */
    @JvmField
    val pendingActions = PendingActions()
    @JvmField
    var options: ArticleMenuOptions
    /**
     * Can be replaced by the ServicePairEvent handler, so queued retries read whichever service is
     * current when they run.
     */
    @JvmField
    var service: Service
    @JvmField
    val themedContext: ContextThemeWrapper
    @JvmField
    var publicationInfo: Issue
    @JvmField
    var dateFormat: SimpleDateFormat
    @JvmField
    var displayMode: PageDisplayMode
    /**
     * Collects the share, collections, social-info and read-later subscriptions started by this
     * popup.
     */
    @JvmField
    var disposables: io.reactivex.rxjava3.disposables.CompositeDisposable

    init {
        AppContainer.getInstance()
        ComponentHolder.component.inject(this)

        this.options = options ?: ArticleMenuOptions(service)
        this.service = service
        themedContext = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
        this.publicationInfo = publicationInfo

        dateFormat = SimpleDateFormat(themedContext.getString(R.string.date_format_2), Locale.getDefault())

        this.displayMode = displayMode
        disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

        // With focus and outside touches enabled, a touch outside the popup dismisses it.
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        setOnDismissListener(PopupDismissListener(this))
        // Subscribed once per popup in init; each event first settles which service to use and
        // then runs every queued retry against it.
        EventBus.listen(ServicePairEvent::class.java).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe { event ->
            // The popup keeps its service only when the event replaces that same service; any
            // other change falls back to the default service.
            val previous = event.other
            if (previous != null && previous.serviceId == this.service.serviceId) {
                this.service = event.service
            } else {
                AppContainer.getInstance().serviceManager.getDefaultService()?.let { this.service = it }
            }
            // Run the actions that were waiting for this event
            pendingActions.run(ServicePairEvent::class.java)
        }
    }

    /**
     * Replaces the popup's content with a comments thread for the article and shows it centered
     * over the activity's content view. listener must be set before a comment is added, because
     * onCommentAdded dereferences it with !!.
     */
    override fun showComments(article: Article, comment: Comment?) {
        val view = CommentsThreadView(ContextThemeWrapper(themedContext, R.style.Theme_Pressreader_Light_DarkActionBar), null)
        contentView = view
        view.setListener(object : CommentsThreadView.CommentsListener {
            override fun onCommentNotAllowed() {
                AppContainer.getInstance().getRouter().openSignIn(themedContext)
            }

            override fun onCommentAdded(article: Article) {
                listener!!.openArticle(article.getArticleId(), article.bodyRect)
            }

            override fun dismiss() {
                this@ArticleMenuPopup.dismiss()
            }
        })

        // Tablets get 700 dp capped by the shorter screen side: at density 2.0 on a 1200 by 1920
        // screen, 1400 is larger than 1200, so the width is 1200. Phones fill the screen.
        if (DeviceUtils.isTablet()) {
            val size: Point = DeviceUtils.getScreenSize(themedContext)
            val minCoord = Math.min(size.x, size.y)
            width = Math.min((700 * DeviceUtils.density).toInt(), minCoord)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Needs an activity behind themedContext; a null result throws here.
        showAtLocation(BaseRouter.getActivity(themedContext)!!.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
        // The load lives in the view's own disposables rather than the popup's, so its lifetime
        // is tied to the comments view.
        view.load(service, article, article.getArticleId())
    }

    override fun showMenu(article: Article?, pageInfo: IssuePages?, x: Int, y: Int, articleViewStyle: Int) {
        // Article menu: read aloud, share and collections are allowed and settings are hidden;
        // font size needs an article, and translate needs an article that has an issue.
        buildMenu(article, pageInfo, true, false, true, x, y, articleViewStyle, true, article != null, article != null && article.issue != null)
    }

    /**
     * Duplicate ids collapse, so the result can be smaller than the input.
     */
    fun extractIds(collections: Collection<UserCollection>): Set<String> {
        val set = HashSet<String>(collections.size)
        for (collection in collections) {
            set.add(collection.id)
        }
        return set
    }

    /**
     * array holds the article's collections, and names holds the full list of id and name objects.
     * Each collection gets the name whose id matches, or null if names lacks that id. For names
     * with only id a named X, and collections a and b, a is named X and b gets no name. The
     * existing list object is reused, so holders of collectionItems see the new contents.
     */
    fun setCollections(array: JsonArray, names: JsonElement) {
        val jsonArray = names.asJsonArray
        val namesById = HashMap<String, String>()

        for (i in 0 until jsonArray.size()) {
            val element = jsonArray.get(i).asJsonObject
            // A repeated id keeps the name from its last occurrence.
            namesById[element.get("id").asString] = element.get("name").asString
        }
        val current = collectionItems
        if (current == null) {
            collectionItems = ArrayList()
        } else {
            current.clear()
        }
        var i = 0
        while (i < array.size()) {
            val collection = UserCollection(array.get(i).asJsonObject)
            collection.name = namesById[collection.id]
            collectionItems!!.add(collection)
            i++
        }
    }

    /**
     * Page sets from an offline service are shared at once, without an authorization check.
     * Otherwise an authorized service shares the article with its pages, using the article's issue
     * or, with no article, the popup's publication. An unauthorized service queues this same call
     * and opens sign-in, so the share runs after the next ServicePairEvent.
     */
    fun shareArticle(action: MenuAction) {
        val pageInfo = action.pageSet
        val article = action.publication
        val pageNumbers = action.pageNumbers
        if (pageInfo != null) {
            val pageService = pageInfo.service
            if (pageService != null && pageService.isOffline) {
                disposables.add(ShareUtils.sharePageSet(BaseRouter.getActivity(themedContext), pageInfo))
                return
            }
        }
        if (service.isAuthorized()) {
            val info = if (article != null) article.issue else publicationInfo
            disposables.add(ShareUtils.shareWithPages(BaseRouter.getActivity(themedContext), service, article, info, pageNumbers))
        } else {
            pendingActions.add { shareArticle(action) }
            AppContainer.getInstance().getRouter().openSignIn(themedContext)
        }
    }

    /**
     * Does nothing when no activity is found or it is finishing. Entries are added in a fixed
     * order, each gated by its options flag and the matching argument, and most network entries
     * are disabled while offline. The menu is shown only if the activity is still usable once the
     * list is built. The social-info request at the end runs whether or not a menu was shown.
     */
    fun buildMenu(article: Article?, pageInfo: IssuePages?, readAloudAllowed: Boolean, showSettingsButton: Boolean, shareAllowed: Boolean, x: Int, y: Int, articleViewStyle: Int, collectionsAllowed: Boolean, fontSizeAllowed: Boolean, translateAllowed: Boolean) {

        val activity: Activity? = BaseRouter.getActivity(themedContext)
        if (activity != null && !activity.isFinishing) {
            val resources: Resources = themedContext.resources
            val items = ArrayList<MenuItem2>()

            if (article != null) {
                if (NetworkUtils.isConnected()) {
                    // Both requests must succeed. The zip function fills collectionItems and
                    // jsonData before the result moves to the main thread, where only the saved
                    // state is updated.
                    val collections = io.reactivex.rxjava3.core.Single.zip(collectionsRepository.fetchArticleCollections(service, article.getArticleId()), collectionsRepository.loadCachedCollections(service)) { articleCollections, names ->
                        setCollections(articleCollections.asJsonObject.getAsJsonArray("collections"), names)
                        jsonData = names
                        articleCollections
                    }
                    disposables.add(collections.ignoreElement().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                        // The save entry shows the article as saved once it is in any collection.
                        saveItem?.setSaved(!collectionItems.isNullOrEmpty())
                    }, { Log.e("SmartPopupWindow", "Collections", it) }))
                } else if (CollectionCache.isFileFresh("collections_cache", 0L)) {
                    // Offline, only the cached names are loaded, and only when the cache file
                    // passes the freshness check; collectionItems keeps whatever it held before.
                    disposables.add(collectionsRepository.loadCachedCollections(service).subscribe({ jsonData = it }, { throw io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException(it) }))
                }
            }

            if (options.pageViewEnabled && article != null) {
                val pageViewItem = MenuItem2(0, R.drawable.ic_pageview, resources.getString(R.string.page_view), null,
                    { dismiss(); listener?.openPageView(article) })
                // Offline, page view is enabled only when the article's issue is in the library.
                pageViewItem.enabled = NetworkUtils.isConnected() || AppContainer.getInstance().getLibrary().getItem(article.issueId) != null
                items.add(pageViewItem)
            }

            if (options.textViewEnabled && article != null) {
                items.add(MenuItem2(0, R.drawable.ic_textview, resources.getString(R.string.text_view), null, { dismiss(); listener?.openTextView(article) }))
            }

            Log.v("SmartPopupWindow", "Translate config: " + options.translateEnabled + ", allow translate:" + translateAllowed)
            if (options.translateEnabled && translateAllowed) {
                val translateItem = MenuItem2(0, R.drawable.ic_translate_black_24dp, themedContext.getString(R.string.translate), null, { dismiss(); listener?.translate(article) })
                translateItem.requiresNetwork = true
                translateItem.enabled = NetworkUtils.isConnected()
                items.add(translateItem)
            }

            if (options.commentsEnabled && article != null) {
                val commentsItem = MenuItem2(0, R.drawable.ic_comment, resources.getString(R.string.comments), null, { dismiss(); showComments(article, null) })
                commentsItem.requiresNetwork = true
                // Reads the article's current commentsDisabled flag; the social-info request at
                // the end of buildMenu may change it, but only menus built afterwards see that
                // change.
                commentsItem.enabled = !article.stats.commentsDisabled && NetworkUtils.isConnected()
                items.add(commentsItem)
            }

            if (options.saveEnabled && article != null) {
                // The action captures article, pageInfo and a one-element set made from
                // articleViewStyle; execute reads them back from the action itself.
                val item = SaveMenuItem(resources.getString(R.string.save_to_collection), "", object : MenuAction(article, pageInfo, CollectionIdSet(articleViewStyle)) {
                    override fun execute() {
                        dismiss()
                        saveToCollection(this.publication, this.pageNumbers, this.pageSet)
                    }
                })
                saveItem = item
                // Initial saved state comes from the article; the collections load overwrites it
                // when it completes.
                item.setSaved(!article.legacyTitle.isNullOrEmpty() || article.collections.isNotEmpty())
                item.requiresNetwork = true
                item.enabled = NetworkUtils.isConnected()
                items.add(item)
            }

            // Unlike the other article entries, this one needs no article, so listen can receive
            // null, as it does from showGeneralMenu.
            if (options.listenEnabled && readAloudAllowed) {
                val readAloudItem = MenuItem2(0, R.drawable.ic_volume_up_black_24dp, resources.getString(R.string.btn_listen), null, { dismiss(); listener?.listen(article) })
                readAloudItem.requiresNetwork = true
                readAloudItem.enabled = NetworkUtils.isConnected()
                items.add(readAloudItem)
            }

            // Without an article, sharing is offered only when page sets are enabled.
            if (options.shareEnabled && shareAllowed && (article != null || appConfiguration.collectionsConfig.pageSetsEnabled)) {
                val shareItem = MenuItem2(R.drawable.ic_share_black_24dp, resources.getString(R.string.btn_share), object : MenuAction(article, pageInfo, ShareIdSet(articleViewStyle)) {
                    override fun execute() {
                        dismiss()
                        shareArticle(this)
                    }
                })
                shareItem.requiresNetwork = true
                shareItem.enabled = NetworkUtils.isConnected()
                items.add(shareItem)
            }

            if (options.copyEnabled && article != null) {
                items.add(MenuItem2(0, R.drawable.ic_copy, resources.getString(R.string.menu_copy), null, { dismiss(); listener?.copy(article) }))
            }

            if (options.fontSizeEnabled && fontSizeAllowed) {
                items.add(MenuItem2(0, R.drawable.am_font, resources.getString(R.string.btn_font_size), null, { dismiss(); listener?.showFontSize() }))
            }

            if (article != null && options.voteEnabled) {
                items.add(VoteMenuItem(article))
            }

            if (showSettingsButton) {
                items.add(MenuItem2(0, R.drawable.ic_settings_black_24dp, resources.getString(R.string.main_settings), null, { dismiss(); listener?.openSettings() }))
            }

            val currentActivity = BaseRouter.getActivity(themedContext)
            // An empty list still produces a popup when page-set saving is on, because the
            // page-set view carries its own save callback.
            if (currentActivity != null && !currentActivity.isFinishing && (items.isNotEmpty() || options.saveEnabled && appConfiguration.collectionsConfig.pageSetsEnabled)) {
                // A lone settings entry opens the settings directly instead of a menu
                if (items.size == 1 && items[0].iconRes == R.drawable.ic_settings_black_24dp) {
                    listener!!.openSettings()
                } else {
                    if (options.saveEnabled && appConfiguration.collectionsConfig.pageSetsEnabled) {
                        // The page-set view gets the items and a save callback; its collections
                        // option needs both the caller's collectionsAllowed and the collections
                        // config flag.
                        val menuView = CreatePageSetContextView(themedContext, items, publicationInfo, articleViewStyle, null, object : CreatePageSetContextView.Listener {
                            override fun onMenuItemSelected(item: MenuItem2, position: Int) {
                                // The action runs only when onSelected is null or its result is
                                // null.
                                item.onSelected?.onSelect(position) ?: item.action?.execute()
                            }

                            override fun onSavePageSet(pages: Set<Int>, pageInfo: PageInfo?) {
                                dismiss()
                                // Page sets are saved with no article and no page info, so
                                // showCollectionDialog takes its page-collection path for these
                                // pages.
                                saveToCollection(null, pages, null)
                            }
                        }, service,
                            collectionsAllowed && appConfiguration.collectionsConfig.collectionsEnabled)
                        contentView = menuView
                    } else {
                        val menuView = ListView(themedContext)
                        menuView.contentDescription = themedContext.getString(R.string.text_view_feed_tools_more_list_view_content_description)
                        menuView.adapter = MenuAdapter(themedContext, items)
                        contentView = menuView
                    }

                    // The menu is 320 dp wide: at density 2.0 that is 640 pixels, and without an
                    // anchor its left edge sits at x - 320, which centers it on x.
                    val maxWidth = (320 * DeviceUtils.density).toInt()
                    width = maxWidth
                    height = ViewGroup.LayoutParams.WRAP_CONTENT

                    // An anchor set through setAnchorView wins over x and y; the menu's top-left
                    // goes to the anchor's top-left on screen.
                    val anchor = anchorView
                    if (anchor != null) {
                        val coords = IntArray(2)
                        anchor.getLocationOnScreen(coords)
                        showAtLocation(anchorView, Gravity.TOP or Gravity.LEFT, coords[0], coords[1])
                    } else {
                        showAtLocation(BaseRouter.getActivity(themedContext)!!.findViewById<View>(android.R.id.content), 0, x - maxWidth / 2, y)
                    }
                }
            }

            // Refreshes the article's commentsDisabled flag from the social endpoint; a response
            // without that key leaves the flag unchanged.
            if (article != null && NetworkUtils.isConnected()) {
                val articleId = article.getArticleId()
                val request = RestRequest(service, "social/get")
                request.addParam("id", articleId)
                disposables.add(request.execute().subscribe({ json ->
                    val info = json.asJsonObject
                    if (info.has("commentsDisabled")) article.stats.commentsDisabled = info.get("commentsDisabled").asBoolean
                }, { Log.e("SmartPopupWindow", "Social info", it) }))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Sign-in started from the collections dialog
        if (requestCode == 20004) {
            // Dropping the retries queued for ServicePairEvent keeps a later event from reopening
            // the collections dialog.
            if (resultCode == Activity.RESULT_CANCELED) {
                pendingActions.remove(ServicePairEvent::class.java)
            }
        } else if (requestCode == 30001 && data != null && data.data != null && contentView is CommentsThreadView) {
            // Attachment picked for the comment being composed
            val view: BaseCommentsThreadView = contentView as CommentsThreadView
            // Handled only while the comments thread is showing; the picked uri goes to its
            // comment editor when that editor exists.
            val uri: Uri? = data.data
            view.addCommentView?.addAttachment(uri!!)
        }
    }

    /**
     * Needs authorization unless the pages come from an offline service or read-later is enabled.
     * Without it, the call queues itself with showSignIn false, so the retry never opens sign-in
     * again; sign-in opens only when showSignIn is true, and null throws. With collections enabled
     * it opens a dialog for the article's collections or for the given pages; otherwise it toggles
     * read-later for an article and does nothing for pages.
     */
    fun showCollectionDialog(article: Article?, pageNumbers: Set<Int>, pageInfo: IssuePages?, showSignIn: Boolean?) {
        var collectionIds: Set<String>? = null
        val pageService = pageInfo?.service
        if ((pageService == null || !pageService.isOffline) && !isReadLaterEnabled(service) && !service.isAuthorized()) {
            pendingActions.add { showCollectionDialog(article, pageNumbers, pageInfo, false) }
            if (showSignIn!!) {
                val router = AppContainer.getInstance().getRouter()
                val routerActivity = BaseRouter.findRouterActivity(themedContext)
                router.showSignInForResult(routerActivity?.getMainRouter(), null, 20004)
            }
            return
        }

        if (appConfiguration.collectionsConfig.collectionsEnabled) {
            val current = collectionItems
            if (current != null) {
                // collectionIds stays null when no collections load has finished yet.
                collectionIds = extractIds(current)
            }
            if (themedContext != null) {
                val dialog: Dialog
                if (article != null) {
                    // Editing an article starts from a copy of the article's own collection ids,
                    // not from collectionItems.
                    dialog = CollectionEditDialog(themedContext, service, jsonData, HashSet(article.collections), article)
                } else {
                    val editDialog = CollectionEditDialog(themedContext, service, collectionIds)
                    // Page sets are edited through a source that holds a copy of the page numbers
                    // and the collection ids from the last collections load, if any.
                    editDialog.repository = PagesCollectionSource(service, publicationInfo, HashSet(pageNumbers), pageInfo, jsonData, collectionIds)
                    dialog = editDialog
                }
                dialog.show()
            }
        } else if (article != null) {
            // After the toggle, the save entry's saved state is recomputed from the article.
            disposables.add(toggleReadLater(service, article) { saveItem?.setSaved(!article.legacyTitle.isNullOrEmpty() || article.collections.isNotEmpty()) }.subscribe({}, { Log.e("SmartPopupWindow", "Read later", it) }))
        }
    }

    override fun showHtml(html: String) {
        throw RuntimeException("User Html based SmartPopup implementation")
    }

    override fun clearListener() {
        listener = null
    }

    /**
     * With no article, and with read aloud and share off, this menu holds at most translate and
     * font size, plus the page-set view when it is enabled.
     */
    override fun showArticleDetailsMenu(translateAllowed: Boolean) {
        buildMenu(null, null, false, false, false, 0, 0, 0, false, true, translateAllowed)
    }

    override fun setListener(listener: MenuActionListener?) {
        this.listener = listener
    }

    override fun getOptions(): ArticleMenuOptions {
        return options
    }

    override fun setAnchorView(view: View?) {
        anchorView = view
    }

    /**
     * With no article, this menu can offer listen, share when page sets are enabled, and settings;
     * a settings entry on its own opens settings directly.
     */
    override fun showGeneralMenu(x: Int, y: Int, articleViewStyle: Int, showSettingsButton: Boolean, shareAllowed: Boolean, collectionsAllowed: Boolean) {
        buildMenu(null, null, true, showSettingsButton, shareAllowed, x, y, articleViewStyle, collectionsAllowed, false, false)
    }

    override fun onHidden() {
    }

    /**
     * Always allows the sign-in screen when authorization is missing.
     */
    fun saveToCollection(article: Article?, pageNumbers: Set<Int>, pageInfo: IssuePages?) {
        showCollectionDialog(article, pageNumbers, pageInfo, true)
    }

    /**
     * Sets the item up with the vote control layout and the secondary color as its tint.
     */
    inner class VoteMenuItem(article: Article) : MenuItem2() {
        init {
            type = 0
            layoutId = R.layout.article_vote_control
            tintColor = R.color.colorSecondary
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }

    /** The (themed) context the popup was opened in. */
    @JvmField
    val context: Context = themedContext
}
