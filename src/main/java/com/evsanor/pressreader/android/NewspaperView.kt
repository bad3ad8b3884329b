/*
 * Shows one library issue as zoomable newspaper pages and lets the reader move from the pages into
 * article, gallery and text screens. onCreate finds the issue from the intent or the saved state,
 * builds the toolbars, navigation panels, sliders and render views, and then loadIssue draws the
 * current page once the layout arrives. A view switcher holds a single-page and a double-page
 * render view, and updateLayoutMode chooses between them by orientation, device type and per-issue
 * settings. A flow router fragment hosts the screens laid over the pages; whether it has a top
 * base fragment decides page mode or article mode for toolbars, menus and back handling. Render
 * view callbacks arrive through RenderViewListener, and each page change drives reading map
 * saving, media cleanup, preloading, analytics and the auto-hide of the bars.
 */
package com.evsanor.pressreader.android

import app.catalog.lambdas.LatestIssuesRepository
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import app.ui.DropdownPopup
import app.ui.PageName
import app.ui.SystemBarInsets
import app.library.LibraryCallbacks
import io.reactivex.rxjava3.schedulers.Schedulers
import threading.MainHandler
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.core.DownloadManager
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.UserAccount
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationInDrawerPanel
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderCompact
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.view.VideoView
import com.evsanor.pressreader.android.view.VideoWebView
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.zubeteandroid.R
import device.DeviceInfo
import device.DeviceUtils
import app.comments.ErrorLogConsumer
import eo.DialogHolder
import ep.odyssey.PdfDocument
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import issue.layout.AnalyticsEvent
import issue.layout.Article
import issue.layout.ArticleLink
import issue.layout.CoverPage
import issue.layout.LineRef
import issue.layout.Link
import issue.layout.Page
import issue.layout.VideoLayoutElement
import issue.layout.MediaElement
import menu.MenuAdapter
import menu.MenuItem2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.account.AccessRules
import app.data.NewspaperDao
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.books.flow.LibraryGroupItem
import app.books.flow.MyLibraryObserver
import io.ThemeUtils
import analytics.CompositeAnalyticsTracker
import jm.PageEvent
import io.reactivex.rxjava3.internal.functions.ObjectHelper
import app.navigation.BaseRouter
import app.navigation.MainActivity
import insets.InsetsHelper
import me.ReadingMapHelper
import readingmapdata.ReadingMapSource
import app.consumers.CachedIssue
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.radio.RadioIssueRepository
import mm.DrawerPanelHolder
import files.FileUtils
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import androidx.core.content.ContextCompat
import util.HashUtils
import ne.ReadingMapData
import app.document.DocumentItem
import on.EventBus
import config.AppConfiguration
import app.config.UserSettings
import po.KeyCodeMapper
import app.crash.ErrorReporter
import androidx.core.graphics.drawable.DrawableCompat
import logging.Logger
import app.notifications.DownloadNotifier
import app.di4.AppContainer
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import app.events.ArticleBinding
import app.events.ToolbarItem
import app.pdf.PdfDocumentController
import androidx.core.os.bundleOf
import app.obdeto.ArticleFlowTextViewFragment
import app.article2.ArticleFragment
import app.newspaper.ui.IdleTimeoutActivity
import app.newspaper.ui.DrawerListener
import app.newspaper.ui.EventConsumer
import app.newspaper.ui.PageRefresher
import app.newspaper.ui.ResultConsumer
import app.newspaper.ui.PageViewEventHandler
import app.newspaper.ui.SmartZoomListener
import app.newspaper.ui.ViewRefreshTask
import app.newspaper.ui.MediaAnalyticsInfo
import app.newspaper.ui.OrientationHelper
import app.newspaper.ui.TooltipPresenter
import yl.ArticlePopupBuilder
import yl.GestureController
import yl.PopupListener
import gesture.ModeParams
import app.seltanix.article.ArticleEventAdapter
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashSet
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * The lifecycle order matters here: onCreate sets issue and builds the views, onStart creates
 * readingMap, and onResume registers the download listener and the event subscriptions that
 * onPause removes again. Most methods use issue!!, renderView!! or readingMap!!, so they assume
 * onCreate found an issue and onStart has run. Rx work is split over three composite disposables:
 * resumeDisposables is cleared in onPause, and renderDisposables and sliderDisposables are cleared
 * in onDestroy.
 */
open class NewspaperView : IdleTimeoutActivity(), MainActivity {

    /**
     * Read only by updateLayoutMode. When true, landscape shows the double view even on phones,
     * unless single-page mode is stored for the issue's cid.
     */
    var isDoublePageForced: Boolean = false
    /**
     * Takes the value of the static pendingArticleId in onCreate. loadIssue reopens this article
     * after the first non-forced layout load and then clears it, so it is opened at most once.
     */
    var previousArticleId: String? = null
    var appConfig: AppConfiguration? = null
    var radioRepository: RadioIssueRepository? = null
    /**
     * Set by openArticle from the render view's zoom state at the moment an article is opened.
     */
    var wasZoomed: Boolean = false
    var libraryObserver: MyLibraryObserver? = null
    /**
     * The issue shown. onCreate shows the missing-files error and finishes when none can be found,
     * so later code treats it as set. Its currentPage is kept equal to this activity's currentPage
     * by every page jump.
     */
    @JvmField
    var issue: MyLibraryItem? = null
    @JvmField
    var menuState: DropdownPopup? = null
    var loadingView: View? = null
    /**
     * The active render view. setupRenderView sets it to the switcher's visible child, and
     * onDestroy resets it and sets it to null.
     */
    @JvmField
    var renderView: BaseRenderView? = null
    var windowContainer: ViewGroup? = null
    /**
     * Makes setupRenderView hand the PDF controller to both switcher children only on its first
     * call.
     */
    var renderViewInitialized: Boolean = false
    var windowContent: ViewGroup? = null
    var publication: Publication? = null
    /**
     * Holds two NewspaperRenderView children at index 0 and 1, one single-page and one
     * double-page. showNext flips between them, and the visible one supplies renderView.
     */
    @JvmField
    var renderSwitcher: ViewSwitcher? = null
    /**
     * Created in onCreate only when PdfDocument.isPDFSupported() is true, so null means the pages
     * are drawn without PDF. onDestroy releases it.
     */
    @JvmField
    var pdfController: PdfDocumentController? = null
    var inputMethodManager: InputMethodManager? = null
    @JvmField
    var pageSlider: PageSliderView? = null
    var readingMap: ReadingMapHelper? = null
    var pageSliderCompact: PageSliderCompact? = null
    var toolbar: Toolbar? = null
    var webViewerPage: PageName? = null
    /**
     * The render view's x from the previous updateNavigationPanel call, used to scroll the side
     * panel by the change in x. It stays null until the first call outside the cover spread.
     */
    var lastScrollX: Float? = null
    var progressBar: ProgressBar? = null
    /**
     * Set when startPelriDor applies its mode, so later calls do nothing unless forced.
     */
    var pelriDorStarted: Boolean = false
    /**
     * Becomes true after the first updateLayoutMode. Until then updateToolbars does not open the
     * navigation panel on page 1.
     */
    var layoutModeApplied: Boolean = false
    var drawerNavigationPanel: NewspaperViewNavigationInDrawerPanel? = null
    var navigationPanel: NewspaperViewNavigationPanel? = null
    var pageViewToolbar: PageViewToolbar? = null
    @JvmField
    var drawerLayout: DrawerLayout? = null
    var drawerContainer: FrameLayout? = null
    /**
     * Media elements started by handleMedia. refreshMedia detaches them on a page change, and
     * onBackPressed removes the ones whose playback has finished.
     */
    var pendingMedia: HashSet<AnalyticsEvent>? = null
    /**
     * True only while onGlobalLayoutChanged runs updateLayoutMode. While it is set, refreshMedia
     * keeps the current page's media and lays it out again instead of detaching it.
     */
    var isRestoring: Boolean = false
    /**
     * A 1×1 view added to windowContainer at the last tap point, used as the article popup's
     * anchor.
     */
    var highlightAnchor: View? = null
    var favouriteButton: ImageView? = null
    var orientationListener: OrientationHelper? = null
    /**
     * The display rotation recorded in onStart, when the orientation listener is enabled.
     */
    var lastOrientation: Int = 0
    @JvmField
    var flowRouter: FlowRouterFragment? = null
    @JvmField
    var isRightToLeft: Boolean = false
    var gestureController: GestureController? = null
    var redownloadDialog: Dialog? = null
    /**
     * Guards downloadListener.onChanged against running again while it is already running.
     */
    var isLoadingPage: Boolean = false
    var issueTitle: String? = null
    var pageBounds: RectF? = null
    var tooltip: TooltipPresenter? = null

    @JvmField
    val logTag: String = javaClass.simpleName
    @JvmField
    val settings: UserSettings = AppContainer.get().userPreferences
    val navigator: BaseRouter = AppContainer.get().navigator()
    val serviceManager: ServiceManager = AppContainer.get().serviceManager
    val profileTracker: ProfileEventTracker = AppContainer.get().customProfiles
    val newspaperDao: NewspaperDao = AppContainer.get().newspaperDao()
    val analytics: CompositeAnalyticsTracker = AppContainer.get().analytics
    @JvmField
    val issueRepository: MyLibraryCatalog = AppContainer.get().issueRepo()
    val userAccount: UserAccount = UserAccount(serviceManager)
    @JvmField
    val crashReporter: ErrorReporter = AppContainer.get().errorReporter
    /**
     * The smart-flow setting as it was when this instance was built. onActivityResult compares it
     * with the stored setting and recreates the activity when they differ.
     */
    val wasPelriDorEnabled: Boolean = settings.isPelriDorEnabled()
    /**
     * Used only for the delayed page-view analytics. Each page change and onStop remove all of its
     * callbacks.
     */
    val uiHandler = Handler()
    /**
     * Despite its name, it carries the favourite state. toggleFavourite pushes each new value, and
     * as a BehaviorSubject it also keeps the last one.
     */
    val visibilityRelay = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
    /**
     * LATEST backpressure keeps only the newest favourite state when the debounced consumer in
     * onCreate falls behind.
     */
    val visibleStream: Flowable<Boolean> = visibilityRelay.toFlowable(BackpressureStrategy.LATEST)
    /**
     * Holds the page preload work started by loadVisiblePages.
     */
    val renderDisposables = CompositeDisposable()
    val sliderDisposables = CompositeDisposable()
    /**
     * Holds the event-bus subscriptions made in onResume; onPause clears it, so they live only
     * while the activity is in the foreground.
     */
    val resumeDisposables = CompositeDisposable()
    /**
     * The 1-based page number shown; findCurrentPage reads index currentPage − 1. In the double
     * view, pages above 1 are kept even: showDoublePage turns 7 into 6, and 1 stays 1.
     */
    var currentPage: Int = 1

    /**
     * Registered with a MyLibraryObserver in onResume. Each close() redraws the download progress
     * bar unless the activity is finishing.
     */
    val myLibraryObserver: LibraryCallbacks = object : LibraryCallbacks {
        var groupItem: LibraryGroupItem? = null

        override fun close() {
            if (isFinishing) {
                return
            }
            updateProgress()
        }

        override fun getMyLibraryGroupItem(): LibraryGroupItem? {
            // The group item is made once from issue and cached. While issue is null it stays
            // null, and the next call tries again.
            if (groupItem == null) {
                val item = issue
                if (item != null) {
                    groupItem = LibraryGroupItem(item)
                }
            }
            return groupItem
        }
    }

    /**
     * Supplies the issue dates of the calendars in both navigation panels. onDestroy clears its
     * cache.
     */
    var latestIssuesRepository = LatestIssuesRepository()

    /**
     * Added to DownloadManager.listeners in onResume and removed in onPause. While the issue is
     * still downloading, it redraws the progress on the UI thread. Once the issue is ready and a
     * redownload dialog was shown, it dismisses that dialog and draws the current page again.
     */
    val downloadListener: DownloadManager.Listener = object : DownloadManager.Listener {
        override fun onChanged() {
            if (!isLoadingPage && !isFinishing) {
                isLoadingPage = true
                // Requires issue to be set, which onCreate ensures before onResume registers this
                // listener.
                if (!issue!!.isReady()) {
                    runOnUiThread { updateProgress() }
                } else {
                    // redownloadDialog is set only in onCreate, when the PDF controller reports
                    // that it is not ready, so only that path redraws the page here.
                    val dialog = redownloadDialog
                    if (dialog != null) {
                        dialog.dismiss()
                        renderView!!.setCurrentPage(issue!!.layout.getPage(currentPage))
                    }
                }
                isLoadingPage = false
            }
        }
    }

    /**
     * Posted 3000 ms after the bars are shown on tablets and after settled page changes.
     * dispatchTouchEvent and onPageChangeStarted remove it.
     */
    val hideBarsTask = Runnable { if (!isFinishing) setPanelShown(false) }

    /**
     * Hides the bars and focuses the render view only when auto-hide is on, the current page's PDF
     * document is loaded (or no PDF is used) and canHideBars() agrees. showActionDialog removes it
     * so the bars stay while the popup is open.
     */
    var focusTask: Runnable = Runnable {
        if (isFinishing) {
            return@Runnable
        }
        if (autoHideEnabled) {
            val controller = pdfController
            // A null controller counts as loaded, so pages drawn without PDF can always hide their
            // bars.
            if ((controller == null || controller.getDocument(currentPage) != null) && canHideBars()) {
                requestRenderFocus()
            }
        }
    }

    /**
     * dispatchTouchEvent clears it for touches near the top of the screen, and openArticle clears
     * it too. In this class only the toolbarAutoHide setter sets it again.
     */
    var autoHideEnabled: Boolean = true
    var isFirstLayout: Boolean = true

    /** Auto-hide of the bars, under the name the page slider uses. */
    var toolbarAutoHide: Boolean
        get() = autoHideEnabled
        set(value) { autoHideEnabled = value }

    /**
     * Shows or hides the system bars, the toolbar and the page tools together, through
     * setPanelShown.
     */
    fun setToolbarVisible(visible: Boolean) = setPanelShown(visible)

    fun refreshToolbar() = updateToolbars()

    /** A failed layout load tells the user that the issue files are missing or corrupted. */
    val errorHandler = ErrorHandler { showMissingFilesError() }

    fun interface ErrorHandler {
        fun handle(e: Throwable)
    }

    /**
     * Set on the calendar views of both the drawer panel and the tablet panel.
     */
    var calendarChangeListener: CalendarView.CalendarListener = object : CalendarView.CalendarListener {

        // Compares only the year and the day of the year, so a selection on a different day opens
        // that day's issue, for example day 61 against day 60 of the same year. Picking the
        // issue's own day only closes the panel on phones. Nothing opens while publication is
        // still null.
        override fun onDateSelected(calendarDate: Date) {
            val selected = Calendar.getInstance()
            selected.time = calendarDate
            val current = Calendar.getInstance()
            current.time = issue!!.issueDate
            if (publication != null &&
                (selected.get(Calendar.YEAR) != current.get(Calendar.YEAR) ||
                    selected.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR))
            ) {
                val info = NewspaperInfo()
                // The cid goes into the info's title and the service name into its location.
                info.title = publication!!.cid
                info.date = calendarDate
                info.location = issue!!.serviceName
                val options = IssueLoader.LoadOptions(info)
                // The issue opened from the calendar is loaded with both its favourite and read
                // flags set.
                options.isFavorite = true
                options.isRead = true
                DialogLauncher.open(this@NewspaperView, options, null)
                return
            }
            if (!DeviceInfo.isTablet()) {
                hideNavigationPanel()
            }
        }

        // Uses the tablet panel when there is one, otherwise the drawer panel. It returns false
        // when the panel issue's service is unknown or its cid is null; otherwise it returns
        // whatever loadAllIssuesIfNeeded gives for that service and cid.
        override fun hasIssues(): Boolean {
            val panel = navigationPanel ?: drawerNavigationPanel!!
            val repository = latestIssuesRepository
            // Both lookups end the call early with false instead of passing a null on to the
            // repository.
            val service = AppContainer.get().serviceManager.getService(panel.issue.serviceName) ?: return false
            return repository.loadAllIssuesIfNeeded(Pair(service, panel.issue.cid ?: return false))
        }
    }

    /**
     * Collects the settings entries first and adds them, under a section header, to the list only
     * when at least one exists. In article mode only the smart-flow switch is offered. In page
     * mode, smart zoom and highlights depend on configuration flags, and full screen is always
     * added. The sleep postpone entry follows in both modes unless the configuration hides it.
     */
    fun addSettingsItems(popup: DropdownPopup, list: MutableList<MenuItem2>) {
        val items = ArrayList<MenuItem2>()
        val router: RouterFragment? = flowRouter
        // An article or text screen is on top, so the switch for the smart flow applies.
        if (router != null && router.isTopBase()) {
            val item = MenuItem2(
                R.drawable.am_pelridor, getString(R.string.btn_text_smart), null, false,
                MenuItem2.SelectListener {
                    // Turns the smart flow on or off; the activity is recreated so it applies.
                    dismissDialog(popup)
                    // The inverse of the current value is stored, and recreate() builds the
                    // activity again. The new instance reads the stored setting both for its
                    // behaviour and for its own wasPelriDorEnabled.
                    settings.preferences.edit().putBoolean("pelridor", !settings.isPelriDorEnabled()).apply()
                    recreate()
                }
            )
            item.subtitle = if (settings.isPelriDorEnabled()) getString(R.string.on) else getString(R.string.off)
            items.add(item)
        } else {
            // Smart zoom appears only when the configuration enables it; SmartZoomListener handles
            // the toggle.
            if (AppContainer.get().appConfiguration.zoom.smartZoomEnabled) {
                val item = MenuItem2(
                    R.drawable.am_smartzoom, getString(R.string.smart_zoom), null, false,
                    SmartZoomListener(this, popup)
                )
                item.subtitle = if (settings.isSmartZoomEnabled()) getString(R.string.on) else getString(R.string.off)
                items.add(item)
            }
            val item = MenuItem2(
                R.drawable.am_fullscreen, getString(R.string.full_sreen_setting), null, false,
                MenuItem2.SelectListener {
                    // Full screen changes the window flags and paddings, so the activity is
                    // recreated.
                    dismissDialog(popup)
                    // The new value is set in memory and also stored under "full_screen", so the
                    // recreated activity reads it.
                    settings.fullScreen = !settings.fullScreen
                    settings.preferences.edit().putBoolean("full_screen", settings.fullScreen).apply()
                    recreate()
                }
            )
            item.subtitle = if (settings.fullScreen) getString(R.string.on) else getString(R.string.off)
            items.add(item)
            if (AppContainer.get().appConfiguration.zoom.highlightsEnabled) {
                val highlightsItem = MenuItem2(
                    R.drawable.am_highlight, getString(R.string.show_highlights_full_screen), null,
                    false, MenuItem2.SelectListener {
                        dismissDialog(popup)
                        // Toggled in memory, then stored; the current page is redrawn so the
                        // highlight setting shows at once.
                        settings.highlightFullScreen = !settings.highlightFullScreen
                        settings.preferences.edit().putBoolean("show_highlight_full_screen", settings.highlightFullScreen).apply()
                        getCurrentRenderView()?.invalidate()
                    }
                )
                highlightsItem.subtitle = if (settings.showHighlightsFullScreen) getString(R.string.on) else getString(R.string.off)
                items.add(highlightsItem)
            }
        }
        // The sleep entry is added in both article and page mode unless the configuration hides
        // it.
        if (!AppContainer.get().appConfiguration.system.sleepSettingHidden) {
            val item = MenuItem2(
                R.drawable.am_sleep, getString(R.string.postpone_sleep), null, false,
                MenuItem2.SelectListener {
                    // Each tap moves to the next postpone option, wrapping round to the first.
                    dismissDialog(popup)
                    val options = settings.getPostponeValues()
                    // Steps to the next postpone value and wraps around. With three values and a
                    // current index of 2, (2 + 1) % 3 gives 0, the first value. An index of −1
                    // gives 0 as well.
                    settings.postponeSleep = options[(settings.getPostponeIndex() + 1) % options.size]
                    settings.preferences.edit().putLong("postpone_sleep", settings.postponeSleep).apply()
                }
            )
            // The subtitle shows the current value; Math.max turns a negative index into 0, so the
            // first value is shown then.
            item.subtitle = "" + settings.getPostponeValues()[Math.max(settings.getPostponeIndex(), 0)]
            items.add(item)
        }
        // The header goes in only when at least one setting was collected, so an empty section
        // never appears.
        if (!items.isEmpty()) {
            list.add(MenuItem2(1, 0, getString(R.string.main_settings), null, null))
            list.addAll(items)
        }
    }

    /**
     * The bars may hide only in full screen, with no tooltip popup showing, no article screen on
     * top and no page slider open. Any one of these keeps the bars on screen.
     */
    fun canHideBars(): Boolean {
        val holder: DialogHolder? = this.tooltip
        if (holder != null && holder.popupWindow.isShowing) {
            return false
        }
        if (!settings.fullScreen) {
            return false
        }
        val router: RouterFragment? = flowRouter
        if (router != null && router.isTopBase()) {
            return false
        }
        val slider = pageSlider
        // A missing page slider counts as closed.
        return slider == null || !slider.controller.ready
    }

    /**
     * Flips the publication's favourite flag in memory and redraws the toolbars at once. The new
     * value goes to visibilityRelay, whose debounced consumer in onCreate stores it. Without a
     * publication nothing happens.
     */
    fun toggleFavourite() {
        val info = publication
        if (info != null) {
            info.isFavorite = !info.isFavorite
            val favorite = info.isFavorite
            // The relay, not this method, writes the value to the database, so quick repeated taps
            // end in a single write.
            visibilityRelay.onNext(favorite)
            updateToolbars()
        }
    }

    /**
     * Orientation 1 is ORIENTATION_PORTRAIT: portrait always shows one page and hides the
     * double-page button. In landscape, a stored single-page mode for the cid wins; otherwise a
     * forced double view, or a stored "force_double_page_mode_cid" + cid flag, gives double pages.
     * Without these, tablets get double pages and phones a single page. layoutModeApplied is set
     * on every path that gets past the isFinishing check.
     */
    fun updateLayoutMode() {
        if (isFinishing) {
            return
        }
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        if (resources.configuration.orientation == 1) {
            showSinglePage()
            pageViewToolbar!!.setDoublePageVisibility(false)
        } else {
            pageViewToolbar!!.setDoublePageVisibility(true)
            val item = issue
            // Per-issue single-page mode takes precedence over the forced double view.
            if (item != null && settings.isSinglePageMode(item.cid)) {
                showSinglePage()
            } else if (!isDoublePageForced) {
                val current = issue
                if (current != null) {
                    val cid = current.cid
                    // The key is the fixed prefix followed by the cid, so each publication stores
                    // its own flag.
                    if (settings.preferences.getBoolean("force_double_page_mode_cid" + cid, false)) {
                        showDoublePage()
                        layoutModeApplied = true
                        return
                    }
                }
                if (!DeviceInfo.isTablet()) {
                    showSinglePage()
                } else {
                    showDoublePage()
                }
            } else {
                showDoublePage()
            }
        }
        layoutModeApplied = true
    }

    /**
     * On phones the drawer is closed as well, because the menus open from the drawer panel there.
     */
    fun dismissDialog(popup: ListPopupWindow?) {
        popup?.dismiss()
        if (!DeviceInfo.isTablet()) {
            hideNavigationPanel()
        }
    }

    /**
     * Each layout emission is handled on the main thread, so the page can be drawn again when
     * observeLayout emits more than once. The subscription lives in sliderDisposables until
     * onDestroy. An error or a missing current page ends the activity through
     * showMissingFilesError.
     */
    fun loadIssue(forceReload: Boolean) {
        sliderDisposables.add(
            issue!!.observeLayout(forceReload).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    // The layout is in: the page is drawn, the page tools follow it, and an article
                    // left open before a recreate is opened again.
                    if (!isFinishing) {
                        // findCurrentPage returns null when the layout or its page list is
                        // missing, which is treated like missing files.
                        val page = findCurrentPage()
                        if (page == null) {
                            showMissingFilesError()
                        } else {
                            renderView!!.setCurrentPage(page)
                            updateLayoutMode()
                            loadArticleLinks()
                            pageSlider?.loadDocument(issue)
                            pageSliderCompact?.loadDocument(issue)
                            updateToolbars()
                            updateNavigationPanel()
                            val articleId = previousArticleId
                            // Only a non-forced load reopens the remembered article, and the id is
                            // cleared first so a later emission does not open it again.
                            if (!forceReload && articleId != null) {
                                previousArticleId = null
                                openArticleDelayed(issue!!.layout.findArticle(articleId), false)
                            }
                        }
                    }
                }, { e ->
                    Logger.log(e)
                    showMissingFilesError()
                })
        )
    }

    /**
     * Shows a short toast, sets result code 1 and finishes. It is used whenever the issue, its
     * layout or its current page cannot be found.
     */
    fun showMissingFilesError() {
        Toast.makeText(this, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show()
        setResult(1)
        finish()
    }

    /**
     * Keeps the zoom state only when the view is zoomed in, draws the issue's current page again
     * and puts that zoom back. The tooltip is then hidden after 4000 ms.
     */
    fun restoreRenderViewState() {
        val renderViewState: BaseRenderView.RenderState? = if (renderView!!.zoomedIn) {
            renderView!!.getRenderViewState()
        } else {
            null
        }
        val view = renderView!!
        val item = issue!!
        view.setCurrentPage(item.layout.getPage(item.currentPage), true)
        if (renderViewState != null) {
            renderView!!.restoreState(renderViewState)
        }
        val holder: DialogHolder? = this.tooltip
        // The tooltip hides after 4 seconds instead of at once.
        holder?.hideAfter(4000L)
    }

    /**
     * With a switcher, the visible child's inner render view is returned, or null when there is no
     * visible child. Without a switcher, the renderView field is returned.
     */
    fun getCurrentRenderView(): BaseRenderView? {
        val animator: ViewAnimator? = renderSwitcher
        if (animator != null) {
            val currentView = animator.currentView as NewspaperRenderView?
            return currentView?.getCurrent()
        }
        return renderView
    }

    /**
     * Reads the issue's own currentPage, which is 1-based, so page 1 is index 0. Callers that jump
     * pages set issue.currentPage before calling this. Null comes back when there is no issue, no
     * layout or no page list.
     */
    fun findCurrentPage(): Page? {
        val item = issue ?: return null
        val layout = item.issueLayout
        if (layout != null && layout.getPages(false) != null) {
            // getPages(false) is called twice; both calls must return the same list for the index
            // to match.
            return layout.getPages(false)!![issue!!.currentPage - 1]
        }
        return null
    }

    /**
     * Outside full screen nothing happens, so the bars stay up.
     */
    fun requestRenderFocus() {
        if (settings.fullScreen) {
            setPanelShown(false)
            val view: View? = renderView
            view?.requestFocus(View.FOCUS_DOWN)
        }
    }

    /**
     * Builds the reading-map record for the issue, marked as a document when the item is a
     * DocumentItem. It then appends the regions the render view reports as read to the helper's
     * current batch and saves. A failure while collecting the regions is logged, and the save
     * still happens. readingMap must exist, so onStart has to have run.
     */
    fun saveReadingMap() {
        val item = issue
        val data = if (item is DocumentItem) {
            ReadingMapData(item.getIssueId(), true)
        } else {
            ReadingMapData(item!!.getIssueId(), issue is DocumentItem)
        }
        // update starts a batch for this issue; the cast to ReadingMapData below reads that same
        // batch back.
        readingMap!!.update(data)
        val view = renderView
        if (view != null) {
            try {
                // The cast assumes the helper's batch is the ReadingMapData passed to update just
                // before.
                val current = readingMap!!.batch as ReadingMapData
                val renderViewReadingMapData = view.getRenderViewReadingMapData()
                Collections.addAll(current.regions, *renderViewReadingMapData)
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
        readingMap!!.save()
    }

    /**
     * On the first call both switcher children get the PDF controller, so either can draw a PDF
     * page after a flip. It then takes the visible render view, turning to the single view when a
     * double view is visible in portrait. Orientation, controller, listeners and padding are
     * applied to whichever view ends up current.
     */
    fun setupRenderView() {
        if (!renderViewInitialized) {
            (renderSwitcher!!.getChildAt(0) as NewspaperRenderView).setPdfDocumentController(pdfController)
            (renderSwitcher!!.getChildAt(1) as NewspaperRenderView).setPdfDocumentController(pdfController)
        }
        renderView = getCurrentRenderView()
        renderViewInitialized = true
        val configuration = resources.configuration
        val animator: ViewAnimator? = renderSwitcher
        // The double view is never left showing in portrait (orientation 1).
        if (animator != null && renderView is DoublePageNewspaperView && configuration.orientation == 1) {
            animator.showNext()
            renderView = getCurrentRenderView()
        }
        renderView!!.setPdf(pdfController != null)
        renderView!!.setBackgroundColor(android.graphics.Color.WHITE)
        renderView!!.setRightToLeftOrientation(isRightToLeft)
        renderView!!.setController(pdfController)
        // The render view asks for a save through this callback, and saveReadingMap reads its
        // regions back.
        renderView!!.setReadingMapListener { saveReadingMap() }
        renderView!!.setListener(RenderViewListener())
        // Outside full screen the system bars stay, so the pages are padded by the status bar and
        // navigation bar heights.
        if (!settings.fullScreen) {
            renderView!!.setPaddingTop(SystemBarInsets.getStatusBarHeight(), SystemBarInsets.getNavigationBarHeight())
        }
        renderView!!.visibility = View.VISIBLE
    }

    /**
     * With no article screen on top and no video playing on this page, the toolbar hides while the
     * page slider is open, or, when an image gallery is open, only on tablets. With an article
     * screen on top or a video playing, it hides only on tablets. The result is the inverse of
     * that hidden flag.
     */
    fun shouldShowToolbar(): Boolean {
        val router: RouterFragment? = flowRouter
        val hidden: Boolean
        // A playing video on the current page is handled like an article screen.
        if ((router == null || !router.isTopBase()) && !hasActiveMedia()) {
            var galleryShown = false
            for (fragment in flowRouter!!.fragments2) {
                if (fragment is ArticleImageGalleryFragment) {
                    galleryShown = true
                    break
                }
            }
            // The gallery check decides between the page slider rule and the tablet rule.
            hidden = if (!galleryShown) {
                pageSlider!!.controller.ready
            } else {
                DeviceInfo.isTablet()
            }
        } else {
            hidden = DeviceInfo.isTablet()
        }
        return !hidden
    }

    /**
     * True only when the issue has a layout that contains articles, because the smart view is
     * built from articles. The state is logged each time.
     */
    fun isSmartViewSupported(): Boolean {
        val item = issue
        val state: String = if (item != null) {
            val layout = item.issueLayout
            layout?.toString() ?: "layout is null"
        } else {
            "mItem is null"
        }
        Log.v(logTag, "isPublicationSupportingSmartView : $state")
        val current = issue
        if (current != null) {
            val layout = current.issueLayout
            if (layout != null && layout.hasArticles()) {
                return true
            }
        }
        return false
    }

    /**
     * Only playing video-layout elements on the current page count. Media on other pages and
     * stopped players do not.
     */
    fun hasActiveMedia(): Boolean {
        val media = pendingMedia
        if (media != null && media.size > 0) {
            for (element in media) {
                // Audio also passes this check, because handleMedia stores audio as a
                // VideoLayoutElement.
                if (element.pageNumber == currentPage && element is VideoLayoutElement && element.playing) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Once the page sets arrive, the toolbar icons are redrawn, because the bookmark state in
     * updateHighlightIcons reads those page sets.
     */
    fun loadArticleLinks() {
        val layout = issue!!.issueLayout
        if (layout != null) {
            sliderDisposables.add(layout.fetchPageSets { updateHighlightIcons() })
        }
    }

    /**
     * Applies the smart-flow mode to the flow router once per instance; force applies it again.
     * Without a router nothing is set.
     */
    fun startPelriDor(force: Boolean) {
        if (!pelriDorStarted || force) {
            val router = flowRouter
            if (router != null) {
                // The flow's previews draw their pages from this issue's PDF.
                router.viewModel.coverLoader = pdfController
                router.applyMode(ArticleSource2.PelriDor, ModeParams(issue))
                pelriDorStarted = true
                return
            }
        }
    }

    /**
     * Handles page numbers from the event bus. A page already on screen is the view's page, or in
     * the double view the one to its right: with 4 and 5 shown, selecting 5 only updates the
     * panel. Any other page is drawn directly, and the text view, media, double-page button,
     * reading map and preload follow.
     */
    fun onPageSelected(pageNumber: Int) {
        requestRenderFocus()
        val view = getCurrentRenderView()
        var visible = false
        if (view != null) {
            // The visible spread is the view's current page and, in the double view, the page
            // to its right.
            val shown = view.getCurrentPage()
            // In the double view the right-hand page is the shown number + 1.
            if (shown != null && (shown.number == pageNumber || (!view.isSinglePage() && shown.number + 1 == pageNumber))) {
                visible = true
            }
        }
        if (!visible) {
            // The listener is removed during the jump so that render view callbacks do not run
            // onPageChanged on a half-updated state. The finally block puts it back even when the
            // method returns early.
            val listener = renderView!!.getListener()
            renderView!!.setListener(null)
            try {
                val item = issue!!
                currentPage = pageNumber
                item.setCurrentPage(pageNumber)
                val page = currentPage
                // A missing layout leaves currentPage already changed and returns, and the panel
                // update below is skipped.
                val layout = item.issueLayout ?: return
                renderView!!.setCurrentPage(layout.getPage(page)!!)
                val router: RouterFragment? = flowRouter
                if (router != null) {
                    val topBaseFragment = router.topBaseFragment
                    if (topBaseFragment is ArticleFlowTextViewFragment) {
                        topBaseFragment.reloadWithTask {}
                    }
                }
                refreshMedia()
                pageViewToolbar!!.setDoublePage(!isSinglePageView())
                saveReadingMap()
                // Preloading runs after the reading map is saved for the new page.
                loadVisiblePages()
            } finally {
                renderView!!.setListener(listener)
            }
        }
        updateNavigationPanel()
    }

    /**
     * Keeps the drawer lock in step with the toolbar. When web content is enabled, the web viewer
     * is placed instead and the panel is left alone. Otherwise the tablet panel follows the render
     * view's horizontal position, absolutely on the cover spread and by the change in x elsewhere.
     */
    fun updateNavigationPanel() {
        updateDrawerLock()
        // Web content uses its own placement instead of panel scrolling.
        if (AppContainer.get().appConfiguration.webContent.enabled) {
            positionWebViewer()
            return
        }
        if (navigationPanel != null) {
            if (!shouldShowToolbar()) {
                return
            }
            val view = getCurrentRenderView() ?: return
            val zoomed = view.zoomedIn
            // Auto scroll is off only for an unzoomed double view on page 1; zooming, the single
            // view or any other page turns it on.
            val autoScroll = !(!zoomed && !view.isSinglePage() && currentPage == 1)
            navigationPanel!!.setAutoScrollEnabled(autoScroll)
            var x = view.x
            val page = currentPage
            // On the cover spread the panel's progress is set from the page's x instead of by a
            // difference. Left to right: x less PAGE_GAP divided by the panel's maximum width, so
            // an x of 112 with a gap of 12 and a maximum width of 400 gives 0.25.
            if ((page == 1 || page == 2) && !view.isSinglePage() && !view.zoomedIn) {
                val doublePageView: BaseRenderView = view as DoublePageNewspaperView
                val current = currentPage
                if (current == 2) {
                    if (isRightToLeft) {
                        val siblingNextX = doublePageView.getSiblingNextX()
                        x = doublePageView.getSiblingNextWidth() + siblingNextX
                    } else {
                        x = doublePageView.getSiblingPrevX()
                    }
                } else if (current == 1 && isRightToLeft) {
                    x = doublePageView.getDisplayBoxXRight()
                }
                if (isRightToLeft) {
                    // Right to left, the progress is measured from the view's right edge: a width
                    // of 800 and an x of 600 with a maximum of 400 give 0.5.
                    navigationPanel!!.setScrollProgress((view.width - x) / navigationPanel!!.getMaxWidth())
                } else {
                    // Left to right, the page gap is taken off x before the division.
                    x -= BaseRenderView.PAGE_GAP.toFloat()
                    val panel = navigationPanel!!
                    panel.setScrollProgress(x / panel.getMaxWidth())
                }
                lastScrollX = x
                return
            }
            // The first value is seeded as PAGE_GAP + x, so the first delta left to right is
            // −PAGE_GAP rather than 0.
            if (lastScrollX == null) {
                lastScrollX = BaseRenderView.PAGE_GAP + x
            }
            val direction = if (isRightToLeft) -1f else 1f
            // The direction mirrors the delta for right-to-left issues: x going from 100 to 80
            // gives (80 − 100) × −1 = 20, and with auto scroll on the panel scrolls by −20.
            val delta = (x - lastScrollX!!) * direction
            // With auto scroll on, the panel moves by minus the delta, following the swipe
            // direction.
            val offset = if (autoScroll) -delta else delta
            navigationPanel!!.scrollBy(offset)
            lastScrollX = x
        }
    }

    /**
     * Every touch cancels the pending bar hide. A touch within 64 dp of the top, for example 128
     * px at a density of 2, turns auto-hide off. The tablet panel is marked as being dragged, and
     * is released and snapped to an edge when the gesture ends. The event always continues to the
     * normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        MainHandler.get().removeCallbacks(hideBarsTask)
        // The 64 dp limit is scaled by density to pixels before it is compared with the touch's y.
        if (event.y <= DeviceInfo.density * 64.0f) {
            autoHideEnabled = false
        }
        val panel = navigationPanel
        // translationLocked is cleared on each touch so the panel can move with the gesture.
        if (panel != null) {
            panel.translationLocked = false
            panel.dragging = true
            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                panel.dragging = false
                panel.animateToEdge()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Opens the catalog details for this issue with an article already selected when one is found.
     * From page 2 on, that is the first article of the current page. Otherwise, in the double view
     * and when a next page exists, it is the first article of the next page, so the cover spread
     * picks page 2's first article. The route is opened with code 3 on the flow router after the
     * analytics call.
     */
    fun openIssueDetails() {
        val bundle = navigator.createIssueBundle(
            issue!!.title, issue!!.cid, issue!!.getIssueInfo().getDateString(), issue!!.serviceName, true
        )
        val item = issue!!
        val layout = item.issueLayout
        if (layout != null) {
            val articles = layout.getPage(item.currentPage)?.articles
            // Page 1 is skipped even when it has articles, so the cover never preselects its own
            // article.
            if (articles != null && articles.size > 0 && issue!!.currentPage > 1) {
                bundle.putString("issue_article_id", articles[0].getArticleId())
            } else {
                val current = issue!!
                // Comparing with getPageCount() keeps the lookup of the next page inside the
                // issue.
                if (current.currentPage < current.getPageCount() && !isSinglePageView()) {
                    val next = issue!!
                    val nextArticles = next.layout.getPage(next.currentPage + 1)?.articles
                    if (nextArticles != null && nextArticles.size > 0) {
                        bundle.putString("issue_article_id", nextArticles[0].getArticleId())
                    }
                }
            }
        }
        analytics.onCatalogOpen(this, issue!!)
        // The route opens inside the flow router, not as a separate activity.
        navigator.openRoute(flowRouter, bundle, 3)
    }

    /**
     * Opens the text view fragment for this issue through the flow router. Only the server id of a
     * clone of the issue is passed, as "my_library_item_id".
     */
    fun openIssueInfo() {
        val router = flowRouter!!
        val item = issue!!.clone() as MyLibraryItem
        val itemId = item.serverId
        val fragment = ArticleFlowTextViewFragment()
        val bundle = Bundle()
        bundle.putLong("my_library_item_id", itemId)
        fragment.arguments = bundle
        router.openFragment(fragment)
    }

    /**
     * After a page change all started media are detached from windowContent and the set is
     * emptied. While the layout is being restored, the current page's media are kept and only laid
     * out again; the others are detached, and the set is kept.
     */
    fun refreshMedia() {
        val media = pendingMedia
        if (media != null && media.size > 0) {
            for (element in pendingMedia!!) {
                // Only the current page's media survive a restore; media from other pages are
                // still detached.
                if (isRestoring && element.pageNumber == currentPage) {
                    (element as? MediaElement)?.resetLayout()
                    continue
                }
                (element as? MediaElement)?.detachVideo(windowContent)
            }
            // The set is emptied only outside a restore, so after a restore it still holds the
            // kept media.
            if (!isRestoring) {
                pendingMedia!!.clear()
            }
        }
    }

    /**
     * Shows the page popup at the given view, or at the drawer panel's more button when none is
     * given. Its table-of-contents action opens the issue details, and its more action builds the
     * settings dropdown. Any failure is logged and reported to the crash reporter instead of being
     * thrown.
     */
    fun showActionDialog(view: View?, purchased: Boolean, message: Boolean, canShowHint: Boolean) {
        try {
            // Both delayed tasks are removed so the bars do not hide or lose focus while the popup
            // is open.
            MainHandler.get().removeCallbacks(hideBarsTask)
            MainHandler.get().removeCallbacks(focusTask)
            // The vertical position is taken from the anchor's on-screen location.
            val target: View = view ?: drawerNavigationPanel!!.getMoreView()
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            gestureController!!.setListener(object : PopupListener() {
                override fun onTocClick() {
                    openIssueDetails()
                }

                override fun onMoreClick() {
                    var moreView = view
                    try {
                        if (moreView == null) {
                            moreView = drawerNavigationPanel!!.getMoreView()
                        }
                        val popup = menuState
                        popup?.dismiss()
                        menuState = DropdownPopup.create(this@NewspaperView)
                        val items = ArrayList<MenuItem2>()
                        val router: RouterFragment? = flowRouter
                        // The font entry is offered only while an article or text screen is on
                        // top.
                        if (router != null && router.isTopBase()) {
                            items.add(
                                MenuItem2(
                                    0, R.drawable.am_font, getString(R.string.btn_font_size), null,
                                    MenuItem2.SelectListener {
                                        // The font size is set in the text view's own popup.
                                        dismissDialog(menuState)
                                        EventBus.instance.post(ToolbarItem(ToolbarItem.ToolbarAction.Font))
                                    }
                                )
                            )
                        }
                        // The settings entries come after the font entry, so its header is placed
                        // below it.
                        addSettingsItems(menuState!!, items)
                        menuState!!.setAdapter(MenuAdapter(this@NewspaperView, items))
                        val menu = menuState!!
                        menu.anchorView = moreView
                        menu.show()
                    } catch (e: Throwable) {
                        Logger.log(e)
                        crashReporter.report(Throwable("NewspaperView.showActionDialog failed. " + e.message))
                    }
                }
            })
            gestureController!!.setAnchor(null)
            // Page-level actions are turned off for this popup.
            gestureController!!.getOptions().showPageActions = false
            // The popup's y is half the anchor's height above the anchor's top: a top of 500 and a
            // height of 40 give 480.
            gestureController!!.show(location[0], location[1] - target.height / 2, currentPage, purchased, message, canShowHint)
        } catch (e: Throwable) {
            Logger.log(e)
            crashReporter.report(Throwable("NewspaperView.showActionDialog failed. " + e.message))
        }
    }

    /**
     * Needs a loaded layout; without one nothing happens. The zoom state is remembered first. A
     * given article opens in the text view with the bars shown. Without an article, tablets look
     * for a page with articles and phones open the issue info. Either way auto-hide is then turned
     * off and the view is tracked. Failures are reported twice, raw and with the first stack
     * frame, the issue and the article title.
     */
    fun openArticle(article: Article?) {
        val item = issue
        if (item != null && item.issueLayout != null) {
            wasZoomed = renderView!!.zoomedIn
            var element: StackTraceElement? = null
            try {
                // A null article with a router means the whole issue is opened, not one article.
                if (this.flowRouter != null && article == null) {
                    if (DeviceInfo.isTablet()) {
                        val size = issue!!.layout.getPages(false)!!.size
                        if (!hasArticlesOnPage(currentPage)) {
                            if (size <= 0) {
                                return
                            }
                            // hasArticlesOnPage opens the issue info as soon as it finds a page
                            // with articles. The loop steps one page outwards on each side per
                            // turn until a side reaches such a page or both sides leave the range:
                            // from page 5, with articles on page 3 only, it checks 4 and 6, then
                            // 3.
                            val page = currentPage
                            var next = page + 1
                            var previous = page - 1
                            // Looks for the closest page with articles on either side
                            while ((previous > 0 || next < size) &&
                                (previous <= 0 || !hasArticlesOnPage(previous)) &&
                                (next >= size || !hasArticlesOnPage(next))
                            ) {
                                previous--
                                next++
                            }
                        }
                    } else {
                        openIssueInfo()
                        val topBaseFragment = this.flowRouter!!.topBaseFragment
                        if (topBaseFragment is ArticleFlowTextViewFragment) {
                            topBaseFragment.reloadWithTask {}
                        }
                    }
                } else {
                    // The bars are shown before the article screen opens over the pages.
                    setPanelShown(true)
                    val router = this.flowRouter!!
                    router.showArticle(null, article!!, null, ArticleSource2.TextView)
                }
                autoHideEnabled = false
                if (article != null) {
                    analytics.trackArticleView(this, article)
                } else {
                    analytics.onNewspaperSelected(issue)
                }
            } catch (e: Throwable) {
                Logger.log(e)
                crashReporter.report(e)
                // The first stack frame, when there is one, gives the file and line added to the
                // second report.
                if (e.stackTrace.size > 0) {
                    element = e.stackTrace[0]
                }
                val location = if (element != null) element.fileName + ":" + element.lineNumber else "null"
                val articleInfo = article?.getTitle() ?: "null"
                crashReporter.report(RuntimeException(e.toString() + " at " + location + " newspaper " + issue + " Article=" + articleInfo))
            }
        }
    }

    /**
     * Stops the reading map and, only when a gesture controller exists, points its article-open
     * callback at openArticle before opening the article details through the router. Once the
     * activity is finishing, nothing happens.
     */
    fun showArticleDetails(article: Article?) {
        if (!isFinishing) {
            readingMap!!.stop()
            if (gestureController != null) {
                val page = issue!!.currentPage
                if (!isFinishing) {
                    val controller = gestureController
                    controller?.setListener(object : PopupListener() {
                        override fun onArticleOpen(article: Article?, page: Int) {
                            openArticle(article)
                        }
                    })
                }
                navigator.openArticleDetails(flowRouter, article)
            }
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Video, YouTube and audio elements get a player, created once and kept on the element, that
     * is placed over the page and remembered in pendingMedia. Galleries open an image gallery
     * fragment when they have resource ids. Web views open the configured rich-media link for this
     * issue. Other types are ignored.
     */
    fun handleMedia(element: AnalyticsEvent) {
        when (element.type) {
            AnalyticsEvent.IssueType.video, AnalyticsEvent.IssueType.youtube, AnalyticsEvent.IssueType.audio -> {
                val panel: View? = navigationPanel
                panel?.postDelayed({ hideNavigationPanel() }, 500L)
                requestRenderFocus()
                if (pendingMedia == null) {
                    pendingMedia = HashSet()
                }
                val video = element as VideoLayoutElement
                // The page number is stored on the element, so hasActiveMedia and refreshMedia can
                // match it to the current page later.
                video.pageNumber = currentPage
                val analyticsInfo = MediaAnalyticsInfo(
                    issue!!.getIssueInfo().getDateString(), issue!!.getIssueInfo().getCid(), currentPage.toString()
                )
                val group = windowContent!!
                if (!video.playing) {
                    // Player types 1 and 2 use a web player; every other type uses the native
                    // view, sized from the element's layout rectangle.
                    if (video.getPlayerType() != 1 && video.getPlayerType() != 2) {
                        if (video.videoView == null) {
                            val player = VideoView(
                                this, false, video.type == AnalyticsEvent.IssueType.audio,
                                video.controller, analyticsInfo
                            )
                            video.videoView = player
                            val bounds = video.layoutRect
                            // The native player is sized to the element's layout rectangle before
                            // it is placed.
                            player.layoutParams = ViewGroup.MarginLayoutParams(bounds.width, bounds.height)
                        }
                    } else if (video.videoView == null) {
                        video.videoView = VideoWebView(
                            this, group, video.videoUrl, true, video.controller, analyticsInfo
                        )
                    }
                    val player = video.videoView
                    player.closeListener = video.listener
                    val frame = android.graphics.Rect()
                    // The element's float bounds are rounded to whole pixels for the player's
                    // frame.
                    video.bounds.round(frame)
                    player.applyFrame(frame)
                    // At child index 1 the player draws above the first child of windowContent and
                    // below the later ones.
                    group.addView(player, 1)
                    video.playing = true
                }
                // An element that is already playing is only added to the set again, with no
                // second player.
                pendingMedia!!.add(element)
            }
            AnalyticsEvent.IssueType.gallery -> {
                val resourceIds = element.galleryLinks
                // A gallery without resource ids opens nothing.
                if (resourceIds != null && !resourceIds.isEmpty()) {
                    val panel: View? = navigationPanel
                    panel?.postDelayed({ hideNavigationPanel() }, 500L)
                    val issueDate = issue!!.getIssueInfo().getDateString()
                    val issueSlug = issue!!.getIssueInfo().getCid()
                    val issuePage = currentPage.toString()
                    val fragment = ArticleImageGalleryFragment()
                    val bundle = bundleOf(
                        Pair("NEWSPAPER_DATE", issueDate), Pair("NEWSPAPER_SLUG", issueSlug),
                        Pair("NEWSPAPER_PAGE", issuePage)
                    )
                    bundle.putStringArrayList("resource_ids", ArrayList(resourceIds))
                    fragment.arguments = bundle
                    flowRouter!!.openFragment(fragment)
                }
            }
            // The link is extended with the issue's cid and date before it is opened; both must be
            // non-null.
            AnalyticsEvent.IssueType.webview -> navigator.openUrl(
                this,
                AppContainer.get().richMedia.extendRichMediaLink(element.url, issue!!.cid!!, issue!!.issueDate!!)
            )
            else -> {
            }
        }
    }

    /**
     * Tablets hide their side panel; phones close the drawer instead.
     */
    fun hideNavigationPanel() {
        if (DeviceInfo.isTablet()) {
            val panel = navigationPanel
            panel?.hidePanel()
        } else {
            drawerLayout!!.closeDrawers()
        }
    }

    /**
     * Sets the window's system UI visibility flags only in full screen, using separate flag sets
     * for showing and hiding and for light and dark themes. Outside full screen the system bars
     * are not touched.
     */
    fun showSystemToolbar(show: Boolean) {
        println(">>> showSystemToolbar:  $show")
        if (settings.fullScreen) {
            if (show) {
                val flags = if (!ThemeUtils.isDarkMode(this)) 9728 else 1536
                window.decorView.systemUiVisibility = flags
            } else {
                val flags = if (!ThemeUtils.isDarkMode(this)) 13830 else 5638
                window.decorView.systemUiVisibility = flags
            }
        }
    }

    /**
     * Keeps the zoom state of the current view, turns the switcher to the double view when the
     * single one is visible, and sets it up again. The page is then moved to the spread's even
     * left page and drawn with the saved zoom. Nothing happens while finishing or without a
     * switcher.
     */
    fun showDoublePage() {
        if (!isFinishing && renderSwitcher != null) {
            pageViewToolbar!!.setDoublePage(true)
            var state: BaseRenderView.RenderState? = null
            val view = getCurrentRenderView()
            if (view != null) {
                if (view.zoomedIn) {
                    state = view.getRenderViewState()
                }
                if (view.isSinglePage()) {
                    val current = renderView
                    current?.reset()
                    renderSwitcher!!.showNext()
                }
            }
            setupRenderView()
            var page = currentPage
            // Integer division rounds down to an even page: 7 / 2 × 2 = 6. Page 1 is left as it is
            // because the cover stands alone.
            if (page > 1) {
                page = page / 2 * 2
            }
            currentPage = page
            val layout = issue!!.issueLayout
            if (layout != null) {
                // Math.max keeps the requested page at 1 or above.
                renderView!!.setCurrentPage(layout.getPage(Math.max(page, 1)))
                if (state != null) {
                    renderView!!.restoreState(state)
                }
            }
        }
    }

    /**
     * Keeps the zoom state, flips to the single view when the double view is visible and sets it
     * up again. Without a saved state, or with one that has no page, a new state is built for the
     * current page. The state's page then becomes the current page, so a zoomed spread restores to
     * the page its state holds.
     */
    fun showSinglePage() {
        if (isFinishing) {
            return
        }
        pageViewToolbar!!.setDoublePage(false)
        var state: BaseRenderView.RenderState? = null
        if (renderSwitcher != null) {
            val view = getCurrentRenderView()
            if (view != null && view.zoomedIn) {
                state = view.getRenderViewState()
            }
            // Any visible view that is not a single-page view leads to a flip.
            if (view !is SinglePageNewspaperView) {
                val current = renderView
                current?.reset()
                renderSwitcher!!.showNext()
            }
        } else {
            val view = renderView
            if (view != null && view.zoomedIn) {
                state = view.getRenderViewState()
            }
        }
        setupRenderView()
        val layout = issue!!.issueLayout
        if (layout != null) {
            // Unzoomed views give no state, so a fresh one points at the current page; page 0 is
            // raised to 1.
            if (state == null || state.page == null) {
                state = BaseRenderView.RenderState()
                state.page = layout.getPage(Math.max(currentPage, 1))
            }
            val page = state.page
            if (page != null) {
                // currentPage follows the page the restored state points at.
                currentPage = page.number
            }
            renderView!!.setCurrentPage(page)
            renderView!!.restoreState(state)
        }
    }

    /**
     * Results first go to the top fragment, the flow router and the gesture controller. Request 1
     * with result 0 carries a page jump and maybe an article to open, and result 1 is passed on
     * before finishing. Request 3 with result 3 opens or zooms to an article. Request 511 with
     * RESULT_OK finishes. The base class is called last.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result reaches the fragments, whatever its request code.
        val fragment = getTopFragment()
        fragment?.onActivityResult(requestCode, resultCode, data)
        val router = flowRouter
        router?.onActivityResult(requestCode, resultCode, data)
        val controller = gestureController
        controller?.onActivityResult(requestCode, resultCode, data)
        // Request codes other than 1, 3 and 511 are only forwarded.
        if (requestCode != 1) {
            if (requestCode != 3) {
                // −1 is Activity.RESULT_OK.
                if (requestCode == 511 && -1 == resultCode) {
                    finish()
                }
            } else if (resultCode == 3) {
                // The returned "article_id" is looked up in the layout, and an unknown id does
                // nothing.
                val layout = issue!!.issueLayout
                if (layout != null) {
                    val article = layout.findArticle(data!!.getStringExtra("article_id"))
                    if (article != null) {
                        val topRouter: RouterFragment? = flowRouter
                        if (topRouter != null && topRouter.isTopBase()) {
                            openArticle(article)
                        } else {
                            // In page mode the view moves to the article's bodyRect page and zooms
                            // to it; with an article screen on top, the article opens there
                            // instead.
                            renderView!!.setCurrentPage(article.bodyRect)
                            renderView!!.zoomToArticle(article)
                        }
                    }
                }
            }
        } else if (resultCode != 0) {
            // Result 1 is set as this activity's result before it finishes.
            if (resultCode == 1) {
                setResult(resultCode)
                finish()
                return
            }
        } else {
            if (data != null) {
                // A missing "page_number" keeps the current page. In the double view pages above 1
                // are rounded down to even: 9 becomes 8.
                var pageNumber = data.getIntExtra("page_number", currentPage)
                if (pageNumber > 1 && !isSinglePageView()) {
                    pageNumber -= pageNumber % 2
                }
                if (pageNumber != currentPage) {
                    currentPage = pageNumber
                    issue!!.setCurrentPage(pageNumber)
                }
            }
            // No page for the new number closes the activity.
            val page = findCurrentPage()
            if (page == null) {
                finish()
                return
            }
            renderView!!.setCurrentPage(page)
            // If the smart-flow setting changed while another screen was open, the activity is
            // recreated. The article id travels in the static pendingArticleId, which the new
            // instance reads in onCreate.
            if (wasPelriDorEnabled != settings.isPelriDorEnabled()) {
                if (data != null) {
                    pendingArticleId = data.getStringExtra("com.evsanor.pressreader.android.ArticleId")
                }
                recreate()
            } else if (data != null && data.hasExtra("com.evsanor.pressreader.android.ArticleId")) {
                openArticleDelayed(
                    issue!!.layout.findArticle(data.getStringExtra("com.evsanor.pressreader.android.ArticleId")),
                    true
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When the flow router holds exactly one fragment, only the router gets the back press.
     * Otherwise, if the router cannot take it, the first of these applies: close an open drawer,
     * close the open page slider, or (with no article on top) remove finished media. Only when no
     * media was removed does the default back run. The toolbars and panel are refreshed afterwards
     * unless finishing.
     */
    override fun onBackPressed() {
        try {
            val count = this.flowRouter!!.getFragmentCount()
            var shouldExit = true
            // With one fragment the toolbars are refreshed only when the router handled the press.
            if (count == 1) {
                if (this.flowRouter!!.handleBack()) {
                    updateToolbars()
                }
            } else if (this.flowRouter!!.getFragmentCount() <= 1 || !this.flowRouter!!.handleBack()) {
                // The drawer sits on the right for right-to-left issues and on the left otherwise.
                val drawer = this.drawerLayout!!
                if (drawer.isDrawerOpen(if (isRightToLeft) Gravity.RIGHT else Gravity.LEFT)) {
                    this.drawerLayout!!.closeDrawers()
                } else {
                    // An open slider is closed first, with the bars hidden again in full screen.
                    val slider = pageSlider
                    if (slider != null && slider.controller.ready) {
                        if (settings.fullScreen) {
                            requestRenderFocus()
                        }
                        pageSlider!!.setSliderVisible(false)
                    } else {
                        // With an article screen on top, an unhandled back press does nothing
                        // else.
                        val router: RouterFragment? = this.flowRouter
                        if (router == null || !router.isTopBase()) {
                            val media = this.pendingMedia
                            if (media != null && media.size > 0) {
                                val iterator = this.pendingMedia!!.iterator()
                                while (iterator.hasNext()) {
                                    // Finished players are removed from windowContent and from the
                                    // set; removing at least one takes the back press.
                                    if ((iterator.next() as? MediaElement)?.hideIfFinished(windowContent) == true) {
                                        iterator.remove()
                                        shouldExit = false
                                    }
                                }
                                // The default back is reached only when no media was removed; an
                                // IllegalStateException from it is logged.
                                if (shouldExit) {
                                    try {
                                        super.onBackPressed()
                                    } catch (e: IllegalStateException) {
                                        Logger.log(e)
                                    }
                                }
                            } else {
                                try {
                                    super.onBackPressed()
                                } catch (e: IllegalStateException) {
                                    Logger.log(e)
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // The finally block runs even when the router threw, but skips the refresh once the
            // activity is finishing.
            if (!isFinishing) {
                updateToolbars()
                updateNavigationPanel()
            }
        }
    }

    /**
     * Passes the new configuration to every BaseFragment in the router. An open ArticleFragment is
     * closed down to the first fragment and shown again with its article and translation. The
     * render view then waits for its next global layout and calls onGlobalLayoutChanged, so the
     * layout mode and panels use the new sizes.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        for (fragment in this.flowRouter!!.fragments2) {
            if (fragment is BaseFragment) {
                fragment.onConfigurationChanged(configuration)
            }
        }
        // Only an ArticleFragment on top is shown again; other top fragments stay as they are.
        val topFragment = getTopFragment()
        if (topFragment is ArticleFragment) {
            val router: RouterFragment? = this.flowRouter
            if (router != null) {
                router.popToFirstFragment()
                val article: Article? = topFragment.article
                if (article != null) {
                    this.flowRouter!!.showArticle(null, article, topFragment.getTranslation(), null)
                }
            }
        }
        // The listener removes itself on its first call, so it runs once per configuration change.
        // While renderView is null it stays registered.
        renderView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val view: View? = renderView
                if (view != null) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    onGlobalLayoutChanged(this@NewspaperView)
                }
            }
        })
    }

    /**
     * The order of steps matters: the issue must be found before the window is secured, logging
     * and the views are set up, and isRightToLeft and pdfController must be ready before
     * setupRenderView and loadIssue. With no issue, the missing-files error finishes the activity
     * and onCreate returns early.
     */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        appConfig = AppContainer.get().appConfiguration
        // The static article id is moved into this instance and cleared, so only one instance
        // reopens it.
        previousArticleId = pendingArticleId
        pendingArticleId = null
        val extras: BaseBundle? = intent.extras
        // A saved id is used only when the intent has no extras. Otherwise "issue_id" comes before
        // "issue_folder", which builds a CachedIssue from the folder, mid and password.
        val item: MyLibraryItem?
        if (extras == null && bundle != null && bundle.getString("current_issue_id") != null) {
            item = issueRepository.getItem(bundle.getString("current_issue_id"))
        } else if (extras != null && extras.containsKey("issue_id")) {
            item = issueRepository.getItem(extras.getString("issue_id"))
        } else if (extras != null && extras.containsKey("issue_folder")) {
            val cachedIssue = CachedIssue(extras.getString("issue_folder"), extras.getLong("issue_mid"))
            cachedIssue.password = extras.getString("issue_password")
            item = cachedIssue
        } else {
            item = null
        }
        // Nothing found means nothing to show.
        if (item == null) {
            showMissingFilesError()
            return
        }
        issue = item
        // The stored item's reference count is raised here and lowered in onDestroy, which drops
        // layouts at zero.
        val storedItem = issueRepository.getItem(item.getIssueId())
        if (storedItem != null) {
            storedItem.refCount++
        }
        // Blocks screenshots for protected publications
        if (AppContainer.get().userPreferences.preferences.getBoolean("screen_lock", true)) {
            val current = issue!!
            val screenProtection = current.screenProtection
            // A protection value on the item decides when present, where any non-zero value
            // secures the window. Without it, the configured list of secure cids decides. With the
            // "screen_lock" preference off, the flag is always cleared.
            if (if (screenProtection == null) AppContainer.get().appConfiguration.features.secureCids.contains(current.cid) else screenProtection != 0) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val tree = Logger.tree
        tree.log(HashUtils.stringLog(tree, "NewspaperView", "Issue=").append(issue!!.getIssueId()).append(" Title=").append(issue!!.title).toString())
        configureWindow()
        setContentView(R.layout.newspaper_view)
        // The router is the fragment inside the dialog fragment container, and everything that
        // follows relies on it.
        flowRouter = (findViewById<View>(R.id.dialog_fragment_container) as FragmentContainerView).getFragment<FlowRouterFragment>()
        // The title and toolbars follow the flow router's article screens as they close.
        flowRouter!!.setListener(TitleUpdateListener())
        // Closing an image gallery brings back the navigation panel, whose state shouldShowToolbar
        // ties to the gallery.
        flowRouter!!.addBackStackListener(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(manager: FragmentManager, fragment: Fragment) {
                if (fragment is ArticleImageGalleryFragment) {
                    updateNavigationPanel()
                }
            }
        })
        // The whole key map is cleared under its lock and filled from the file. Unknown key names
        // give 0 and are skipped, and lines without exactly two parts are ignored. A non-numeric
        // code throws, which stops reading and is logged; the entries read before it stay.
        if (extras != null && extras.containsKey("key_codes_file_path")) {
            val file = File(extras.getString("key_codes_file_path"))
            if (file.exists() && file.length() > 0L) {
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(FileReader(file))
                    val keyCodes = KeyCodeMapper.keyCodes
                    // The lock covers both the clearing and the filling, so other readers of the
                    // shared map never see it half filled.
                    synchronized(keyCodes) {
                        keyCodes.clear()
                        // Each line maps a key name to a device code: "KEYCODE_NAME=code;"
                        while (true) {
                            val line = reader.readLine() ?: break
                            // The trailing semicolon is removed before splitting, and trailing
                            // empty parts are dropped: "KEYCODE_ENTER=123;" gives two parts, and
                            // "KEYCODE_ENTER=" gives one and is skipped.
                            val parts = line.replace(";", "").trim().split("=").dropLastWhile { it.isEmpty() }
                            if (parts.size == 2) {
                                val keyCodeFromString = KeyEvent.keyCodeFromString(parts[0].trim())
                                // The file's device code is the key and the Android key code is
                                // the value.
                                if (keyCodeFromString != 0) {
                                    KeyCodeMapper.keyCodes.put(Integer.parseInt(parts[1].trim()), keyCodeFromString)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    Logger.log(e)
                } finally {
                    FileUtils.closeQuietly(reader)
                }
            }
        }
        this.drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // The catalog title is looked up in the publications table off the main thread.
        val current = issue!!
        // The result is ignored and errors only go to the error logger.
        val publicationsSingle = SingleFromCallable { current.updateRegionName(); true }
        val io: Scheduler = Schedulers.io()
        val observedPublications = publicationsSingle.subscribeOn(io).observeOn(AndroidSchedulers.mainThread())
        val publicationsObserver = ConsumerSingleObserver<Boolean>({ }, ErrorLogConsumer.ERROR_LOGGER)
        observedPublications.subscribe(publicationsObserver)
        sliderDisposables.add(publicationsObserver)
        // Other parts of the app learn from this event that the issue is open.
        EventBus.instance.post(app.events.ItemStateEvent(issue!!, app.events.ItemStateEvent.ItemState.IS_OPENED))
        issueTitle = issue!!.title
        // A "my_library_text" extra replaces the title, and the action bar title is enabled for it
        // further on.
        if (extras != null && extras.containsKey("my_library_text")) {
            issueTitle = extras.getString("my_library_text")
        }
        currentPage = issue!!.currentPage
        // The popup builder gets the issue and its service before build(), and the result is
        // marked as a page-view popup without comments.
        val popupBuilder = ArticlePopupBuilder(this)
        val currentItem = issue
        popupBuilder.item = currentItem
        if (currentItem != null) {
            popupBuilder.service = AppContainer.get().serviceManager.getService(currentItem.serviceName)
        }
        gestureController = popupBuilder.build()
        // These options are changed on the built controller, not on the builder.
        gestureController!!.getOptions().isPageView = true
        gestureController!!.getOptions().showComments = false
        // The issue's files are checked off the main thread, so a later page turn finds them ready.
        val preloadSingle = SingleFromCallable<Any> { current.validateFiles(); true }.subscribeOn(io)
        val preloadObserver = ConsumerSingleObserver<Any>({ }, ErrorLogConsumer.ERROR_LOGGER)
        preloadSingle.subscribe(preloadObserver)
        sliderDisposables.add(preloadObserver)
        pageViewToolbar = findViewById<View>(R.id.pageViewToolbar) as PageViewToolbar
        windowContainer = findViewById<View>(R.id.newspaperview_window) as ViewGroup
        windowContent = findViewById<View>(R.id.newspaperview_window_content) as ViewGroup
        renderSwitcher = findViewById<View>(R.id.newspaper_view_switcher) as ViewSwitcher
        progressBar = findViewById<View>(R.id.progressBarDownload) as ProgressBar
        loadingView = findViewById(R.id.progress_bar)
        pageSlider = findViewById<View>(R.id.pageSlider) as PageSliderView
        pageSliderCompact = findViewById<View>(R.id.pageSliderCompact) as PageSliderCompact
        favouriteButton = findViewById<View>(R.id.favourite) as ImageView?
        InsetsHelper.apply(findViewById(R.id.rlSliderContainer))
        pageViewToolbar!!.setItem(issue)
        val toolbarView = findViewById<View>(R.id.toolbar) as Toolbar
        delegate.setSupportActionBar(toolbarView)
        if (extras != null && extras.containsKey("my_library_text")) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
        }
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        drawerNavigationPanel = NewspaperViewNavigationInDrawerPanel(windowContent!!.context, null)
        drawerNavigationPanel!!.setItem(issue)
        // Document items skip the navigation panels, the tooltip, the publication lookup,
        // favourites, page events and calendars.
        if (issue !is DocumentItem) {
            val viewStub = findViewById<View>(R.id.viewStubNavigationPanel) as ViewStub
            // The stub's width comes from getNavigationPanelWidth, which is 0 when the panel is
            // disabled.
            viewStub.layoutParams.width = getNavigationPanelWidth()
            if (DeviceInfo.isTablet()) {
                if (AppContainer.get().appConfiguration.newspaperView.navigationPanelEnabled) {
                    // Right-to-left issues place the panel with gravity 5 (Gravity.RIGHT); others
                    // use gravity 0.
                    navigationPanel = viewStub.inflate() as NewspaperViewNavigationPanel
                    (navigationPanel!!.layoutParams as CoordinatorLayout.LayoutParams).gravity =
                        if (DeviceInfo.isTablet() && issue!!.isRightToLeft()) 5 else 0
                    // The drawer panel is wrapped in a holder that knows the reading direction.
                    val panelHolder = DrawerPanelHolder(drawerNavigationPanel!!, issue!!.isRightToLeft())
                    drawerContainer = FrameLayout(this.drawerLayout!!.context)
                    drawerContainer!!.setBackgroundResource(R.color.colorSecondary)
                    // −2 and −1 are WRAP_CONTENT width and MATCH_PARENT height; gravity 3
                    // (Gravity.LEFT) is overwritten below with the drawer side.
                    val params = FrameLayout.LayoutParams(-2, -1)
                    params.gravity = 3
                    this.drawerLayout!!.addView(drawerContainer, params)
                    // Lock mode 0 is LOCK_MODE_UNLOCKED, so the drawer can be swiped open.
                    this.drawerLayout!!.setDrawerLockMode(0)
                    (drawerContainer!!.layoutParams as DrawerLayout.LayoutParams).gravity = if (!panelHolder.isRightToLeft) Gravity.LEFT else Gravity.RIGHT
                    drawerContainer!!.addView(panelHolder.view)
                    val drawer = this.drawerLayout!!
                    drawer.addDrawerListener(DrawerListener())
                } else {
                    pageViewToolbar!!.updateHomeButton()
                }
            }
            tooltip = TooltipPresenter(this, this, LayoutInflater.from(this).inflate(R.layout.tooltip_newspaper, null))
            // The publication row is observed on the main thread; each value replaces publication
            // and redraws the toolbars. ResultConsumer takes errors.
            val publicationInfo = newspaperDao.observeNewspaper(issue!!.cid!!).observeOn(AndroidSchedulers.mainThread())
            val publicationInfoObserver = ConsumerSingleObserver<app.account.Optional<Publication>>(
                { info ->
                    if (!isFinishing) {
                        publication = info.value
                        updateToolbars()
                    }
                }, ResultConsumer(this, 0)
            )
            publicationInfo.subscribe(publicationInfoObserver)
            sliderDisposables.add(publicationInfoObserver)
            // Only the last favourite state within 500 ms is written: three taps in quick
            // succession give one write with the final state. Each write runs on the IO scheduler.
            // On an error the toolbars are drawn again.
            val throttled = visibleStream.debounce(500L, java.util.concurrent.TimeUnit.MILLISECONDS)
            // Each settled value is written to the publications table of the issue's service.
            sliderDisposables.add(
                throttled.flatMapCompletable { favorite ->
                    Completable.fromAction {
                        val item = issue!!
                        newspaperDao.setFavorite(item.cid, serviceManager.getService(item.serviceName), favorite)
                    }.subscribeOn(Schedulers.io())
                }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { e ->
                        Logger.log(e)
                        updateToolbars()
                    })
            )
            // Page numbers posted to the bus, for example from a slider, go to onPageSelected on
            // the main thread.
            sliderDisposables.add(
                EventBus.instance.observe(PageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event -> if (!isFinishing) onPageSelected(event.pageNumber) }
            )
            val panel = navigationPanel
            panel?.setItem(issue)
            drawerNavigationPanel!!.getCalendarView().listener = calendarChangeListener
            val calendarPanel = navigationPanel
            calendarPanel?.getCalendarView()?.listener = calendarChangeListener
            drawerNavigationPanel!!.loadCalendar(latestIssuesRepository)
            val repositoryPanel = navigationPanel
            repositoryPanel?.loadCalendar(latestIssuesRepository)
            if (favouriteButton != null) {
                // The favourite button is shown only when favourites are enabled and no service is
                // activated.
                if (appConfig!!.features.favoritesEnabled && (serviceManager.getActivatedServices() as ArrayList<*>).isEmpty()) {
                    favouriteButton!!.visibility = View.VISIBLE
                } else {
                    favouriteButton!!.visibility = View.GONE
                }
            }
            this.drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        } else {
            pageViewToolbar!!.updateHomeButton()
        }
        setPanelShown(true)
        // When the PDF controller is not ready, a dialog offers a fresh download.
        if (pdfController == null && PdfDocument.isPDFSupported()) {
            pdfController = PdfDocumentController(issue!!, true)
            // Only this path sets redownloadDialog, which downloadListener later dismisses once
            // the issue is ready.
            if (!pdfController!!.isReady()) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.redownload_issue)
                builder.setPositiveButton(R.string.redownload) { _, _ ->
                    // The issue's files are dropped and fetched again; the download listener
                    // redraws the page once it is ready.
                    val item = issue!!
                    item.deleteIssueFiles()
                    item.startDownload()
                }
                builder.setNegativeButton(R.string.continue_reading, null)
                redownloadDialog = builder.show()
            }
        }
        // Set before setupRenderView, which passes it to the render view.
        isRightToLeft = issue!!.isRightToLeft()
        setupRenderView()
        loadIssue(false)
        getCurrentRenderView()!!.requestFocus(View.FOCUS_DOWN)
        setTitle(issueTitle)
        updateToolbars()
        // The double-page button is shown only when the orientation is not portrait (1).
        pageViewToolbar!!.setDoublePageVisibility(resources.configuration.orientation != 1)
        // The page view toolbar shows the title in place of the action bar. The next step cancels
        // the notification whose id is the hash of the issue id.
        supportActionBar!!.hide()
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(issue!!.getIssueId().hashCode())
    }

    /**
     * Releases in the reverse order of onCreate. The dialog launcher and the calendar cache are
     * released, subscriptions and delayed tasks are removed, and reference counts are lowered. The
     * PDF controller, the gesture controller and the render view are then released, and the secure
     * flag is cleared.
     */
    public override fun onDestroy() {
        DialogLauncher.release()
        latestIssuesRepository.clearCache()
        renderDisposables.clear()
        // Clearing sliderDisposables also stops the layout subscription from loadIssue and the
        // pending favourite writes.
        sliderDisposables.clear()
        MainHandler.get().removeCallbacks(hideBarsTask)
        val holder: DialogHolder? = this.tooltip
        if (holder != null) {
            MainHandler.get().removeCallbacks(holder.hideTask)
        }
        // A null issue means onCreate stopped early, so there are no counts to lower.
        val item = issue
        if (item != null) {
            val storedItem = issueRepository.getItem(item.getIssueId())
            if (storedItem != null) {
                storedItem.refCount--
            }
            val current = issue!!
            // A layout is dropped only when no viewer still holds the item, checked on both this
            // object and the stored one, which can be different objects.
            if (current.refCount <= 0) {
                current.issueLayout = null
            }
            val cachedItem = issueRepository.getItem(current.getIssueId())
            if (cachedItem != null && cachedItem.refCount <= 0) {
                cachedItem.issueLayout = null
            }
        }
        // The controller is released once and the field set to null, so nothing uses it
        // afterwards.
        val controller = pdfController
        if (controller != null) {
            controller.release()
            pdfController = null
        }
        val popup = gestureController
        if (popup != null) {
            popup.release()
            gestureController = null
        }
        val view = renderView
        if (view != null) {
            view.reset()
            view.setOnTouchListener(null)
            view.setListener(null)
        }
        renderView = null
        // The secure flag set in onCreate is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    /**
     * Undoes onResume: event subscriptions, the library observer, the download listener, the
     * reading map and both sliders' page subscriptions are stopped.
     */
    public override fun onPause() {
        resumeDisposables.clear()
        val observer = libraryObserver
        if (observer != null) {
            observer.unregister()
            libraryObserver = null
        }
        // Download changes are not handled while paused; onResume adds the listener again.
        DownloadManager.listeners.remove(downloadListener)
        readingMap!!.stop()
        val slider = pageSlider
        if (slider != null) {
            slider.getPageSliderController().disposables.clear()
        }
        val compactSlider: PageSliderView? = pageSliderCompact
        if (compactSlider != null) {
            compactSlider.getPageSliderController().disposables.clear()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = getTopFragment()
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Shows the missing-files error if there is no issue. A download is started when the issue is
     * neither ready nor partly downloaded. The download listener, the toolbar and article event
     * handlers and the library observer are registered, and the progress is redrawn. Both sliders
     * subscribe to their pages again, and a playing video or web content gets its focus or
     * placement.
     */
    public override fun onResume() {
        super.onResume()
        this.resumeDisposables.clear()
        val item = issue
        if (item == null) {
            showMissingFilesError()
            return
        }
        if (!item.isReady() && !issue!!.isPartial()) {
            // The download is started here; the download listener takes over from then on.
            issue!!.startDownload()
        }
        // onPause removes this listener again.
        DownloadManager.listeners.add(downloadListener)
        readingMap!!.start()
        this.resumeDisposables.add(
            EventBus.instance.observe(ToolbarItem::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(PageViewEventHandler(this, 0))
        )
        this.resumeDisposables.add(ArticleBinding.observable().subscribe(EventConsumer(this, 0)))
        updateProgress()
        // The observer is registered with the cached group item and this activity's callbacks.
        if (issue != null) {
            libraryObserver = MyLibraryObserver(this)
            libraryObserver!!.register(myLibraryObserver.getMyLibraryGroupItem(), myLibraryObserver)
            // A requested download that never started is started here, and the notifier's retry
            // count is reset to 0.
            if (!issue!!.isDownloadStarted() && issue!!.isDownloadRequested()) {
                issue!!.startDownload()
                DownloadNotifier.retryCount = 0
            }
        }
        // Each slider controller stores its page subscription in its own disposables, which
        // onPause clears.
        val slider = pageSlider
        if (slider != null) {
            slider.getPageSliderController().let { it.disposables.add(it.subscribeToPages()) }
        }
        val compactSlider: PageSliderView? = pageSliderCompact
        if (compactSlider != null) {
            compactSlider.getPageSliderController().let { it.disposables.add(it.subscribeToPages()) }
        }
        // A video playing on this page makes the bars hide and the render view take focus.
        if (hasActiveMedia()) {
            requestRenderFocus()
        }
        if (AppContainer.get().appConfiguration.webContent.enabled) {
            positionWebViewer()
        }
    }

    /**
     * Only the issue id is saved; onCreate uses it when a recreated activity has no intent extras.
     */
    public override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("current_issue_id", issue!!.getIssueId())
    }

    /**
     * readingMap is created here, so onResume, onPause, saveReadingMap and page taps depend on
     * onStart having run. Documents and pages use different reading-map sources. The current
     * display rotation is recorded before the orientation listener starts.
     */
    public override fun onStart() {
        super.onStart()
        readingMap = ReadingMapHelper(
            if (issue is DocumentItem) ReadingMapSource("Document", 5) else ReadingMapSource("Pages", 0),
            AppContainer.get().analyticsTracker
        )
        // The rotation is read from the default display.
        lastOrientation = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.orientation
        orientationListener = OrientationHelper(this, this)
        orientationListener!!.enable()
    }

    /**
     * Stops the reading map and the orientation listener. All pending page-view analytics
     * callbacks are dropped as well.
     */
    public override fun onStop() {
        super.onStop()
        val map = readingMap
        map?.stop()
        val listener: OrientationEventListener? = this.orientationListener
        if (listener != null) {
            listener.disable()
            this.orientationListener = null
        }
        // Passing null removes every callback and message on this handler.
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows or hides the bars as one group. The system bars follow the request only in page mode
     * and are always shown over an article. The toolbar always follows the request. On tablets a
     * shown state hides itself after 3000 ms. An open page slider keeps the page tools invisible
     * even when showing is asked for.
     */
    fun setPanelShown(shown: Boolean) {
        var visible = shown
        val router: RouterFragment? = this.flowRouter
        // In page mode the system bars follow the request; with an article on top they stay
        // visible.
        if (router != null && !router.isTopBase()) {
            showSystemToolbar(visible)
        } else {
            showSystemToolbar(true)
        }
        val toolbarView: View = toolbar!!
        toolbarView.visibility = if (visible) View.VISIBLE else View.GONE
        // With highlights hidden in full screen, the pages are redrawn so the highlights match the
        // new bar state.
        if (!settings.showHighlightsFullScreen) {
            val view: View? = renderView
            view?.postInvalidate()
        }
        MainHandler.get().removeCallbacks(hideBarsTask)
        // Only tablets hide again automatically; a later touch or page change can cancel it.
        if (DeviceInfo.isTablet() && visible) {
            MainHandler.get().postDelayed(hideBarsTask, 3000L)
        }
        val slider = pageSlider
        // An open slider overrides the request for the page tools.
        if (slider != null && slider.controller.ready) {
            visible = false
        }
        val toolbarPanel: View? = pageViewToolbar
        toolbarPanel?.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        val compactSlider: PageSliderView? = pageSliderCompact
        compactSlider?.refreshAdapters(false, false)
    }

    /**
     * True when the page exists and has at least one article. In that case it also opens the issue
     * info before returning.
     */
    fun hasArticlesOnPage(page: Int): Boolean {
        if (issue!!.layout.getPage(page) != null &&
            issue!!.layout.getPage(page)!!.articles != null &&
            issue!!.layout.getPage(page)!!.articles!!.size > 0
        ) {
            openIssueInfo()
            return true
        }
        return false
    }

    /**
     * Redraws every toolbar for the current mode. Page mode means no article screen on top.
     * Non-document issues get the favourite icon, the panel actions, the drawer lock and the
     * bottom bar. The progress bar's bottom margin is 34 dp on a tablet with the slider open and
     * −6 dp otherwise, so 102 px or −18 px at a density of 3.
     */
    fun updateToolbars() {
        val router: RouterFragment? = this.flowRouter
        // pageMode is true when no article, text or other flow screen lies over the pages.
        val pageMode = !(router != null && router.isTopBase())
        if (issue !is DocumentItem) {
            val button = this.favouriteButton
            if (button != null) {
                val info = publication
                if (info != null) {
                    button.setImageResource(if (info.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
                }
            }
            // The smart-view check is done once and shared by both panels.
            val smartView = isSmartViewSupported()
            updatePanelActions(drawerNavigationPanel, pageMode, smartView)
            updatePanelActions(navigationPanel, pageMode, smartView)
            updateDrawerLock()
            pageViewToolbar!!.setBottomVisibility(pageMode)
        } else {
            pageViewToolbar!!.setBottomVisibility(false, true)
        }
        updateHighlightIcons()
        val toolbarPanel = pageViewToolbar!!
        val topRouter: RouterFragment? = this.flowRouter
        // With an article on top the top bar is always hidden; in page mode shouldShowToolbar
        // decides.
        toolbarPanel.setTopVisibility(if (topRouter != null && topRouter.isTopBase()) false else shouldShowToolbar())
        if (!shouldShowToolbar()) {
            hideNavigationPanel()
        }
        // In page mode the page tools are made visible unless this is a tablet in full screen.
        if (pageMode && (!settings.fullScreen || !DeviceInfo.isTablet())) {
            pageViewToolbar!!.visibility = View.VISIBLE
        }
        // On the cover spread of the double view, the tablet panel opens with argument 0 once the
        // layout mode has been applied.
        if (shouldShowToolbar() && layoutModeApplied && !isSinglePageView()) {
            val panel = navigationPanel
            if (panel != null && currentPage == 1) {
                panel.setPanelShown(true, 0)
            }
        }
        (progressBar!!.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            ((if (DeviceInfo.isTablet() && pageSlider!!.controller.ready) 34 else -6) * DeviceInfo.density).toInt()
    }

    /**
     * Hides every action first, then shows only those that apply. Page and text view need the
     * smart view, radio needs radio support, and favourites need a publication, the feature flag
     * and no activated services. Font size is offered only outside page mode, and More is always
     * shown.
     */
    fun updatePanelActions(panel: NewspaperViewNavigationPanel?, pageMode: Boolean, smartView: Boolean) {
        if (panel == null) {
            return
        }
        // Hiding everything first means actions from a previous mode do not stay visible.
        for (view in panel.actionViews) {
            view.visibility = View.GONE
        }
        panel.setActionVisibility(ToolbarItem.ToolbarAction.PageView, smartView)
        panel.setActionVisibility(ToolbarItem.ToolbarAction.TextView, smartView)
        panel.setActionVisibility(ToolbarItem.ToolbarAction.Radio, issue!!.isRadioSupported())
        val config = appConfig
        // The favourites rule matches the one for the favourite button in onCreate.
        panel.setActionVisibility(
            ToolbarItem.ToolbarAction.Favorites,
            publication != null && config!!.features.favoritesEnabled &&
                AppContainer.get().serviceManager.getActivatedServices().isEmpty()
        )
        val info = publication
        panel.setIsFavorite(info != null && info.isFavorite)
        // Font size changes apply only to article text, so they appear only outside page mode.
        if (!pageMode) {
            panel.setActionVisibility(ToolbarItem.ToolbarAction.FontIncrease, true)
            panel.setActionVisibility(ToolbarItem.ToolbarAction.FontDecrease, true)
        }
        panel.setActionVisibility(ToolbarItem.ToolbarAction.More, true)
        panel.setViewMode(pageMode)
    }

    /**
     * The title goes to the page toolbar and to both navigation panels, when they exist.
     */
    override fun setTitle(sequence: CharSequence?) {
        super.setTitle(sequence)
        val toolbarPanel = pageViewToolbar
        if (toolbarPanel != null) {
            toolbarPanel.setTitle(sequence!!.toString())
        }
        val drawerPanel: NewspaperViewNavigationPanel? = drawerNavigationPanel
        if (drawerPanel != null) {
            drawerPanel.setTitle(sequence!!.toString())
        }
        val panel = navigationPanel
        if (panel != null) {
            panel.setTitle(sequence!!.toString())
        }
    }

    /**
     * Places the web content layer over the cover or the last pages of the current render view,
     * scaled and moved to match. Without a layout it tries again after 250 ms through
     * ViewRefreshTask, and a view not yet measured also retries after 250 ms. The content is
     * loaded again only when the layer was hidden or the page it shows changes.
     */
    fun positionWebViewer() {
        val view = getCurrentRenderView()
        val layout = issue!!.issueLayout
        // A missing layout is retried after 250 ms instead of being placed.
        if (layout == null) {
            MainHandler.get().postDelayed(ViewRefreshTask(this), 250L)
            return
        }
        val size = layout.getPages(false)!!.size
        val renderViewState = view!!.getRenderViewState()
        val webViewer = (view.parent as NewspaperRenderView).findViewById<WebViewerLayout>(R.id.webview) ?: return
        webViewer.pivotX = 0.0f
        webViewer.pivotY = 0.0f
        var page = PageName.NONE
        val width: Int
        // In the double view, with 20 pages: page 1 uses the cover place, pages 19 and 20 the
        // last, page 2 the previous sibling and page 18 the next sibling. Any other page hides the
        // layer.
        if (view is DoublePageNewspaperView) {
            // The spread's box holds two pages side by side.
            val pageWidth = (view.getDisplayBoxWidth() / 2).toInt()
            // A zero half width means the box is not measured yet, so placement is retried later.
            if (pageWidth == 0) {
                MainHandler.get().postDelayed({ positionWebViewer() }, 250L)
                return
            }
            width = view.getDisplayBoxWidth().toInt()
            val current = currentPage
            // The cover takes the view's zoom, x and vertical offset.
            if (current <= 1) {
                webViewer.scaleX = renderViewState.zoom
                webViewer.scaleY = renderViewState.zoom
                webViewer.translationX = view.x
                webViewer.translationY = view.paddingTop + renderViewState.offsetY
                page = PageName.PAGE_0
            } else if (current >= size - 1) {
                // On the last spread the layer moves one page width to the right.
                webViewer.scaleX = renderViewState.zoom
                webViewer.scaleY = renderViewState.zoom
                webViewer.translationX = view.x + pageWidth
                webViewer.translationY = view.paddingTop + renderViewState.offsetY
                page = PageName.PAGE_N1
            } else if (current == 2) {
                // Only x is set here; the scale and y keep their earlier values.
                webViewer.translationX = view.getSiblingPrevX()
                page = PageName.PAGE_0
            } else {
                // Pages away from both ends hide the layer.
                if (current != size - 2) {
                    webViewer.visibility = View.GONE
                    return
                }
                val siblingNextX = view.getSiblingNextX()
                webViewer.translationX = view.getSiblingNextWidth() / 2.0f + siblingNextX
                page = PageName.PAGE_N1
            }
        } else if (view is SinglePageNewspaperView) {
            // A zero-width box in the single view is retried in the same way.
            if (view.getDisplayBoxWidth().toInt() == 0) {
                MainHandler.get().postDelayed({ positionWebViewer() }, 250L)
                return
            }
            width = view.getDisplayBoxWidth().toInt()
            val current = view.getCurrentPage()
            // A cover page in the single view gets the same placement as the double view's first
            // spread.
            if (current is CoverPage) {
                webViewer.scaleX = renderViewState.zoom
                webViewer.scaleY = renderViewState.zoom
                webViewer.translationX = view.x
                webViewer.translationY = view.paddingTop + renderViewState.offsetY
                page = PageName.PAGE_0
            } else {
                val number = currentPage
                if (number > 1 || number < size - 1) {
                    webViewer.visibility = View.GONE
                    return
                }
            }
        } else {
            width = 0
        }
        // Repeated calls for the same page do not reload the content.
        if (webViewer.visibility == View.GONE || webViewerPage != page) {
            webViewer.visibility = View.VISIBLE
            webViewerPage = page
            webViewer.layoutParams.width = width
            webViewer.loadPageContent(page)
        }
    }

    /**
     * Fetches the articles of the pages on screen ahead of time, at most once per issue. It runs
     * only when the user lacks access (restricted without a subscription) or the configuration
     * always preloads, and only when page preloading is enabled. The work runs on the IO
     * scheduler, and PageRefresher handles completion.
     */
    fun loadVisiblePages() {
        val restricted = AccessRules.isRestricted()
        val hasAccess = !(restricted && !userAccount.hasSubscription())
        // A user with access returns here unless the configuration always preloads.
        if (hasAccess && !appConfig!!.newspaperView.pagePreloadAlways) {
            return
        }
        // isPreloaded makes the fetch run once per issue.
        if (appConfig!!.features.pagePreloadEnabled && !issue!!.isPreloaded) {
            val pages = ArrayList<Page>()
            // The pages on screen: the current one and, in the double view, the one to its right.
            val shown = renderView!!.getCurrentPage()
            if (shown != null) {
                pages.add(shown)
                val next = shown.next
                if (!isSinglePageView() && next != null) {
                    pages.add(next)
                }
            }
            val tasks = ArrayList<Completable>()
            val current = issue!!
            // The articles of the pages on screen are fetched ahead, once per issue.
            tasks.add(Completable.fromAction {
                current.loadArticles(*pages.map { it.number }.toIntArray())
                current.isPreloaded = true
            })
            // Concatenating the list runs its single task; renderDisposables holds it until
            // onDestroy.
            renderDisposables.add(
                Completable.concat(tasks).subscribeOn(Schedulers.io()).subscribe(PageRefresher(this), ErrorLogConsumer.ERROR_LOGGER)
            )
        }
    }

    /**
     * The issue's download percentage drives the bar, which is hidden from 100 on.
     */
    fun updateProgress() {
        val item = issue
        if (item != null) {
            val progress = item.getDownloadProgress()
            progressBar!!.progress = progress
            progressBar!!.visibility = if (progress >= 100) View.GONE else View.VISIBLE
        }
    }

    /**
     * Locks the drawer closed whenever the toolbar is hidden, and on tablets also on the unzoomed
     * cover spread. The xor maps 1 to lock mode 0 (LOCK_MODE_UNLOCKED) and 0 to lock mode 1
     * (LOCK_MODE_LOCKED_CLOSED).
     */
    fun updateDrawerLock() {
        var unlocked = if (shouldShowToolbar()) 1 else 0
        val view = getCurrentRenderView()
        // On the tablet cover spread the drawer stays locked even when the toolbar shows.
        if (currentPage == 1 && DeviceInfo.isTablet() && view != null && !view.isSinglePage() && !view.zoomedIn) {
            unlocked = 0
        }
        // Touch interception by parents is disallowed while locked and allowed while unlocked.
        drawerLayout!!.requestDisallowInterceptTouchEvent((unlocked xor 1) != 0)
        drawerLayout!!.setDrawerLockMode(unlocked xor 1)
    }

    /**
     * Redraws the page toolbar's article buttons. The radio button shows when smart view and radio
     * are supported and is tinted by the account type. The smart-view switch and its spacer follow
     * the smart view. Listen and bookmark follow the controller options and the article-actions
     * flag. The bookmark is filled and tinted with the primary colour when a page set containing
     * the current page has articles.
     */
    fun updateHighlightIcons() {
        if (gestureController == null) {
            return
        }
        val smartView = isSmartViewSupported()
        val listenEnabled = gestureController!!.getOptions().listenEnabled
        val showListen = listenEnabled && appConfig!!.features.articleActionsEnabled
        val showBookmark = gestureController!!.getOptions().bookmarksEnabled && appConfig!!.features.articleActionsEnabled
        val toolbarPanel = pageViewToolbar!!
        val item = issue
        val radioSupported = item != null && item.isRadioSupported()
        // Only the current page is checked, even in the double view.
        val pages = HashSet<Int>()
        pages.add(currentPage)
        val layout = issue!!.issueLayout
        var bookmarked = false
        if (layout != null) {
            val bookmarks = layout.pageSets
            if (bookmarks != null) {
                for (bookmark in bookmarks) {
                    // The first page set that contains the page and has articles marks it as
                    // bookmarked.
                    if (bookmark.containsPages(pages)) {
                        val bookmarkItems = bookmark.articles
                        if (bookmarkItems != null && bookmarkItems.size > 0) {
                            bookmarked = true
                            break
                        }
                    }
                }
            }
        }
        val radioButton = toolbarPanel.radioButton
        var tint = R.color.colorOnSecondary
        // The radio button is enabled and visible only when both smart view and radio are
        // supported.
        if (radioButton != null) {
            val enabled = smartView && radioSupported
            radioButton.isEnabled = enabled
            toolbarPanel.radioButton!!.visibility = if (enabled) View.VISIBLE else View.GONE
            val service = AppContainer.get().serviceManager.getCurrentService()
            // Signed-in, non-device accounts get the normal icon colour and the rest get the
            // secondary text colour.
            if (service != null && !service.isDeviceAccount) {
                val drawable = toolbarPanel.radioButton!!.drawable
                DrawableCompat.setTint(drawable, ContextCompat.getColor(toolbarPanel.context, R.color.colorOnSecondary))
            } else {
                val drawable = toolbarPanel.radioButton!!.drawable
                DrawableCompat.setTint(drawable, ContextCompat.getColor(toolbarPanel.context, R.color.colorTextSecondary))
            }
        }
        val smartViewButton = toolbarPanel.switchSfButton
        if (smartViewButton != null && toolbarPanel.switchSfSpace != null) {
            if (smartView) {
                smartViewButton.visibility = View.VISIBLE
                toolbarPanel.switchSfSpace!!.visibility = View.VISIBLE
            } else {
                smartViewButton.visibility = View.GONE
                toolbarPanel.switchSfSpace!!.visibility = View.GONE
            }
        }
        val listenButton = toolbarPanel.listenButton
        if (listenButton != null) {
            listenButton.visibility = if (showListen) View.VISIBLE else View.GONE
        }
        val bookmarkButton = toolbarPanel.bookmarkButton
        if (bookmarkButton != null) {
            bookmarkButton.visibility = if (!showBookmark) View.GONE else View.VISIBLE
            // The tint switches to the primary colour only for a bookmarked page.
            val icon = if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
            if (bookmarked) {
                tint = R.color.colorPrimary
            }
            if (showBookmark) {
                toolbarPanel.bookmarkButton!!.setImageResource(icon)
                toolbarPanel.bookmarkButton!!.setColorFilter(ContextCompat.getColor(toolbarPanel.context, tint))
            }
        }
    }

    override fun isFullscreenActivity(): Boolean {
        return false
    }

    /**
     * The main and dialog routers below are this same flow router.
     */
    fun getTopFragment(): Fragment? {
        return flowRouter!!.topFragment
    }

    fun isSinglePageView(): Boolean {
        val view = renderView
        return view != null && view.isSinglePage()
    }

    /**
     * flowRouter is set in onCreate, so these must not be called before it.
     */
    override fun getMainRouter(): RouterFragment {
        return flowRouter!!
    }

    override fun getDialogRouter(): RouterFragment {
        return flowRouter!!
    }

    /**
     * Router results go through this activity's onActivityResult, so they use the same
     * request-code handling.
     */
    override fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The article opens 100 ms later, unless the activity is finishing by then.
     */
    fun openArticleDelayed(article: Article?, smooth: Boolean) {
        MainHandler.get().postDelayed({ if (!isFinishing) openArticle(article) }, 100L)
    }

    /**
     * The render view's callbacks: taps open the article popup, block clicks follow links and
     * media, badges open articles, and viewport changes turn into page changes. setupRenderView
     * installs it, and onPageSelected detaches it during a direct jump.
     */
    inner class RenderViewListener : BaseRenderView.ViewListener {

        /**
         * A tap opens the popup only on an article, or on empty space when the configuration
         * allows it. The article is highlighted, the reading map is stopped, and the popup is
         * anchored at the tap point.
         */
        override fun onPageTap(article: Article?, point: PointF, page: Int) {
            if (article != null || appConfig!!.newspaperView.popupOnEmptyTap) {
                if (!isFinishing && gestureController != null) {
                    if (!isFinishing) {
                        val controller = gestureController
                        controller?.setListener(object : PopupListener() {
                            override fun onArticleOpen(article: Article?, page: Int) {
                                openArticle(article)
                            }
                        })
                    }
                    renderView!!.setHighlightCurrentArticle(true, article)
                    readingMap!!.stop()
                    // Highlights stay on unless full screen hides them.
                    val enabled: Boolean = settings.showHighlightsFullScreen || !settings.fullScreen
                    if (gestureController!!.getOptions().highlightsEnabled != enabled) {
                        val options = gestureController!!.getOptions()
                        // The new value replaces the current one.
                        options.highlightsEnabled = enabled
                        gestureController!!.refresh()
                    }
                    // The anchor from the previous tap is removed before a new one is added.
                    highlightAnchor?.let { windowContainer!!.removeView(it) }
                    highlightAnchor = View(this@NewspaperView)
                    highlightAnchor!!.x = point.x
                    highlightAnchor!!.y = point.y
                    highlightAnchor!!.layoutParams = FrameLayout.LayoutParams(1, 1)
                    // A 1×1 view at the tap point gives the popup an anchor; the one from the
                    // previous tap is removed first.
                    windowContainer!!.addView(highlightAnchor)
                    gestureController!!.setAnchor(highlightAnchor)
                    gestureController!!.showForArticle(article, null, point.x.toInt(), point.y.toInt(), page)
                }
            }
        }

        /**
         * Dispatches a clicked block by type. Phone and email links open the dialer or a mail app,
         * URLs go to the navigator, and page links and line references jump to a page. Article
         * links jump and zoom, articles open, and analytics events go to handleMedia. Each branch
         * logs its own failures, and anything else is reported with the issue and the link.
         */
        override fun onBlockClick(link: Any?) {
            val activity = this@NewspaperView
            try {
                if (link is Link) {
                    // The link type is compared without regard to case.
                    if (link.type.equals("Phone", ignoreCase = true)) {
                        try {
                            activity.startActivity(
                                Intent("android.intent.action.DIAL", Uri.fromParts("tel", link.rawTarget, null))
                            )
                        } catch (e: Exception) {
                            Logger.log(e)
                        }
                    } else if (link.type.equals("Email", ignoreCase = true)) {
                        // A missing mail app only logs the exception.
                        try {
                            activity.startActivity(
                                Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", link.rawTarget, null))
                            )
                        } catch (e: Exception) {
                            Logger.log(e)
                        }
                    } else if (link.type.equals("Url", ignoreCase = true)) {
                        // The target goes to the navigator unchanged.
                        val value = link.rawTarget
                        activity.navigator.openUrl(activity, value)
                    } else if (link.type.equals("Page", ignoreCase = true)) {
                        try {
                            // A non-numeric target is caught and logged. In the double view "9"
                            // becomes 8 and "1" stays 1.
                            var pageNumber = Integer.parseInt(link.rawTarget)
                            if (pageNumber > 1 && !activity.isSinglePageView()) {
                                pageNumber -= pageNumber % 2
                            }
                            if (pageNumber != activity.currentPage) {
                                activity.currentPage = pageNumber
                                activity.issue!!.setCurrentPage(pageNumber)
                                activity.renderView!!.setCurrentPage(activity.findCurrentPage())
                            }
                        } catch (e: Exception) {
                            Logger.log(e)
                        }
                    }
                } else if (link is ArticleLink) {
                    try {
                        // The article's page comes from its bodyRect; the zoom happens only when
                        // the page actually changes.
                        val article = link.getArticle()
                        var pageNumber = article.bodyRect.number
                        if (pageNumber > 1 && !activity.isSinglePageView()) {
                            pageNumber -= pageNumber % 2
                        }
                        if (pageNumber != activity.currentPage) {
                            activity.currentPage = pageNumber
                            activity.issue!!.setCurrentPage(pageNumber)
                            activity.renderView!!.setCurrentPage(activity.findCurrentPage())
                            activity.renderView!!.zoomToArticle(article)
                        }
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                } else if (link is LineRef) {
                    try {
                        // The reference's index is used as the page number, rounded like page
                        // links.
                        var pageNumber = link.index
                        if (pageNumber > 1 && !activity.isSinglePageView()) {
                            pageNumber -= pageNumber % 2
                        }
                        if (pageNumber != activity.currentPage) {
                            activity.currentPage = pageNumber
                            activity.issue!!.setCurrentPage(pageNumber)
                            activity.renderView!!.setCurrentPage(activity.findCurrentPage())
                        }
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                } else if (link is Article) {
                    // Articles open the same way a badge tap does.
                    activity.openArticle(link)
                } else if (link is AnalyticsEvent) {
                    activity.handleMedia(link)
                }
            } catch (e: Throwable) {
                // The report carries the issue and the link along with the message.
                Logger.log(e)
                activity.crashReporter.report(Throwable(e.message + " newspaper=" + activity.issue + "  Link=" + link))
            }
        }

        override fun onBadgeClick(article: Article?) {
            openArticle(article)
        }

        /**
         * Toggles from the toolbar's visibility, so the system bars and page tools follow it.
         */
        override fun onToggleToolbar() {
            setPanelShown(toolbar!!.visibility != View.VISIBLE)
        }

        override fun onViewportChanged() {
            // The view reports no page change of its own, so one is seen here when the page under
            // the viewport is no longer the current one.
            val page = renderView?.getCurrentPage()
            if (page != null && page.number != currentPage) {
                onPageChanged(page)
            }
            updateNavigationPanel()
        }

        /**
         * A page turn that starts cancels the pending bar hide.
         */
        override fun onPageChangeStarted() {
            MainHandler.get().removeCallbacks(hideBarsTask)
        }

        /**
         * Records the new page and saves the reading map, detaches media and logs page previews,
         * with the right page too on inner double spreads. Preloading follows. The bars stay while
         * the page's PDF is missing; otherwise phones focus the pages after a change and the rest
         * hide after 3000 ms. Only a real change hides the panel and tracks analytics. The
         * keyboard is always closed.
         */
        fun onPageChanged(page: Page?) {
            if (page == null) {
                return
            }
            val activity = this@NewspaperView
            // changed compares with the old page before currentPage is overwritten.
            val changed = activity.currentPage != page.number
            activity.currentPage = page.number
            activity.saveReadingMap()
            activity.refreshMedia()
            activity.pageViewToolbar!!.setDoublePage(!activity.isSinglePageView())
            activity.profileTracker.logPagePreview(page.number, activity.issue!!.getIssueInfo())
            val view = activity.renderView
            // Spread 6 in the double view logs 6 and 7; the first and last pages stand alone and
            // log one page.
            if (view is DoublePageNewspaperView && !page.isFirst && !page.isLast) {
                activity.profileTracker.logPagePreview(page.number + 1, activity.issue!!.getIssueInfo())
            }
            activity.loadVisiblePages()
            // Without a PDF controller the bars are left as they are.
            val controller = activity.pdfController
            if (controller != null) {
                if (controller.getDocument(activity.currentPage) == null) {
                    activity.setPanelShown(true)
                    MainHandler.get().removeCallbacks(activity.hideBarsTask)
                } else if (changed && !DeviceInfo.isTablet()) {
                    activity.requestRenderFocus()
                } else {
                    MainHandler.get().postDelayed(activity.hideBarsTask, 3000L)
                }
            }
            if (changed) {
                val panel = activity.navigationPanel
                panel?.hidePanel()
                activity.updateHighlightIcons()
                activity.analytics.trackPageChanged(activity.issue)
                // Earlier pending page views are dropped, so after quick flips through three pages
                // only the last one logs a view after the configured delay.
                activity.uiHandler.removeCallbacksAndMessages(null)
                activity.uiHandler.postDelayed({ if (!activity.isFinishing) activity.analytics.onPageView(activity) }, activity.appConfig!!.newspaperView.pageChangeDelay.toLong())
            }
            // The keyboard is hidden on every page change, changed or not.
            activity.inputMethodManager!!.hideSoftInputFromWindow(activity.windowContent!!.windowToken, 0)
        }
    }

    /**
     * When a flow screen closes, the issue title and the toolbars are restored.
     */
    inner class TitleUpdateListener : ArticleEventAdapter() {
        override fun onClosed() {
            setTitle(issueTitle)
            updateToolbars()
        }
    }

    /** True while an article, text view or other flow screen lies over the pages. */
    private fun RouterFragment.isTopBase(): Boolean = topBaseFragment != null

    companion object {
        /**
         * Passes an article id from one instance to the next across recreate(). It is shared by
         * all instances and cleared by the onCreate that reads it.
         */
        @JvmField
        var pendingArticleId: String? = null

        /** The margin beside the pages of the double-page view (12 dp, as the gap between pages). */
        @JvmStatic
        fun getSideMargin(): Float = 12 * DeviceUtils.density

        /**
         * Runs after the first layout that follows a configuration change. An open menu is closed
         * and opened again 250 ms later at the drawer panel's more button. The layout mode is
         * chosen again with isRestoring set, the tooltip hides after 1 s, and the drawer panel and
         * navigation panel are laid out again.
         */
        @JvmStatic
        fun onGlobalLayoutChanged(view: NewspaperView) {
            // The menu is tied to the old layout, so it is reopened instead of being kept.
            val popup: ListPopupWindow? = view.menuState
            if (popup != null && popup.isShowing) {
                view.menuState!!.dismiss()
                view.menuState = null
                // The menu is opened again from the panel's more button once the new layout is in.
                MainHandler.get().postDelayed({ if (!view.isFinishing) view.showActionDialog(null, false, false, false) }, 250L)
            }
            // isRestoring is true only for this one updateLayoutMode call, and refreshMedia reads
            // it to keep the current page's media.
            view.isRestoring = true
            view.updateLayoutMode()
            view.isRestoring = false
            view.tooltip?.hideAfter(1000L)
            // The drawer panel's layout is asked again 250 ms later, only while the drawer is
            // shown.
            if (view.drawerLayout!!.isShown) {
                // The drawer's panel is laid out again for the new size.
                MainHandler.get().postDelayed({ view.drawerNavigationPanel?.requestLayout() }, 250L)
            }
            view.updateNavigationPanel()
        }

        /**
         * Gives the panel width in pixels from the dimension resource, or 0 when the configuration
         * disables the panel.
         */
        @JvmStatic
        fun getNavigationPanelWidth(): Int {
            return if (AppContainer.get().appConfiguration.newspaperView.navigationPanelEnabled)
                AppContainer.get().context.resources.getDimensionPixelOffset(R.dimen.newspaper_view_navigation_panel_width)
            else 0
        }
    }
}
