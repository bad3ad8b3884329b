/*
 * Runs the order screen for one publication. setupViews reads the fragment arguments, asks the
 * view model to pull data, binds views and listeners, and collects the view model's state and
 * effect flows while the view is started. User actions reach the view model as PublicationsEvents
 * through sendAction, while ordering and opening an issue go through the controller held by
 * popupManager, which gets an IssueController in onResume and loses it in onPause. bindViews picks
 * the tablet or phone layout from the root view's tag. The tooltip presenter is dismissed on each
 * resume and shown again after a delay, and is torn down when the view and the fragment are
 * destroyed.
 */
package com.evsanor.pressreader.android.ui

import app.fragment.listeners.ActionClickListener as ActionListener
import app.fragment.listeners.MultiActionClickListener
import analytics.CompositeAnalyticsTracker
import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.viewer.BaseBindingFragment
import authorization.ActionClickListener as FollowClickListener
import authorization.ContentClickListener
import app.catalog.issue.CatalogSections
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.fragment.kym.ActionClickListener
import com.evsanor.pressreader.android.oem.fragment.kym.ViewClickListener
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.zubeteandroid.R
import databinding.IssueHeaderBinding
import device.DeviceUtils
import app.newspaper.ui.IdleTimeoutActivity
import app.mirovik.HotspotManager
import app.di.AppInitializer
import app.di4.AppContainer
import java.util.Date
import java.util.EnumMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.catalog.filter.FilterLayoutMetrics
import app.catalog.ui.AppBarOffsetListener
import app.catalog.ui.DeliveryToggleListener
import app.catalog.ui.FavoritesToggleListener
import app.catalog.ui.OrderStateCollector
import app.catalog.ui.OrderTipsPresenter
import notifications.PermissionUtils
import app.config.UserSettings
import threading.MainHandler

class OrderFragment : BaseBindingFragment<IssueHeaderBinding>() {
    /**
     * Set in setupViews and cleared to null only in onDestroy; onDestroyView dismisses the popup
     * but keeps the reference.
     */
    private var tooltipPopup: OrderTipsPresenter? = null
    var progressDialog: ProgressDialog? = null
    var downloadProgress: NewspaperDownloadProgress? = null
    var calendarView: CalendarView? = null
    var subscribeSwitch: SwitchCompat? = null
    var includeSupplementsSwitch: SwitchCompat? = null
    var subscribeSplitter: View? = null
    var paymentOptionsLoader: ProgressBar? = null
    var seeAllPaymentOptions: TextView? = null
    var okButton: MaterialButton? = null
    var serviceSpinner: Spinner? = null
    var serviceSpinnerSplitter: View? = null

    /**
     * Stays false until bindViews reads the root layout's tag; setupViews checks it only after
     * calling bindViews, so that order must be kept.
     */
    var isTablet = false
    var shouldAnimate = false

    var pendingStatus = 0
    /**
     * placeOrder sets this to true after handing the order to the controller; nothing in this
     * class sets it back to false.
     */
    var orderPlaced = false
    var isPendingLoad = false

    /**
     * onCreate assigns this field only when AppInitializer.getAppComponent() returns a component,
     * and viewModel needs it the first time it is read.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * onCreate assigns this and the other injected fields below directly from the AppContainer
     * instance.
     */
    @Inject
    lateinit var serviceConfig: NotificationHelper

    @Inject
    lateinit var mirovikController: HotspotManager

    @Inject
    lateinit var pressRepository: UserSettings

    @Inject
    lateinit var appSettings: CompositeAnalyticsTracker

    /**
     * Built lazily because requireContext() throws before the fragment is attached; its first use
     * is the computeLayout call in setupViews.
     */
    private val lazyScreenHelper = lazy {
        FilterLayoutMetrics(
            requireContext(),
            false
        )
    }
    private var isShouldAnimateDefault = true
    /**
     * Lazy for the same reason; its controller may be null, so each caller checks it before
     * ordering or opening an issue.
     */
    val popupManager by lazy { OrderPopupManager(requireContext()) }
    /**
     * Each EnumMap holds at most one entry per CatalogSections.Group.Type and iterates in the
     * enum's declaration order.
     */
    val sectionStates =
        EnumMap<CatalogSections.Group.Type, View>(CatalogSections.Group.Type::class.java)
    val sectionLabels =
        EnumMap<CatalogSections.Group.Type, PublicationsHeaderView>(CatalogSections.Group.Type::class.java)

    /**
     * These getters expose the injected fields under other names; each one reads its field when
     * called, so it sees the value set in onCreate.
     */
    val analyticsService: CompositeAnalyticsTracker get() = appSettings
    val userNotification: NotificationHelper get() = serviceConfig
    val userSettings: UserSettings get() = pressRepository
    val orderViewModel: IssueViewModel get() = viewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> IssueHeaderBinding
        get() = IssueHeaderBinding::inflate

    /**
     * The factory lambda runs when viewModel is first read, so viewModelProvider must be set by
     * then.
     */
    val viewModel: IssueViewModel by viewModels { viewModelProvider }
    /**
     * Created together with the fragment and handed this fragment as its only argument.
     */
    val eventListener = NewspaperDownloadListener(this)
    val screenHelper: FilterLayoutMetrics get() = lazyScreenHelper.value

    override fun setupViews(binding: IssueHeaderBinding) = with(binding) {
        val ctx = requireActivity()
        // Inflated with no parent, so layout params on the XML root are not applied; the view is
        // handed to OrderTipsPresenter.
        val tooltipView = LayoutInflater.from(ctx).inflate(R.layout.tooltip_order, null)
        tooltipPopup = OrderTipsPresenter(ctx, this@OrderFragment, tooltipView)

        val baseViewModel = viewModel
        val stateOwner = viewLifecycleOwner
        // Collection starts each time the view lifecycle reaches STARTED and is cancelled when it
        // drops below that, and each restart builds a fresh OrderStateCollector.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val collector = OrderStateCollector(this@OrderFragment)
                baseViewModel.readOnlyState.collect { collector(it) }
            }
        }
        val effectsOwner = viewLifecycleOwner
        effectsOwner.lifecycleScope.launch {
            effectsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Effects use the same restart rule, with a new OrderEffectCollector each time.
                baseViewModel.effectFlow.collect(OrderEffectCollector(this@OrderFragment))
            }
        }

        // Balanced by unregister calls in onDestroyView and onDestroy.
        viewModel.libraryObserver.register()

        val reloadCatalog = args.getBoolean("reloadCatalog", false)
        val newOrderCid = args.getString("new_order_cid")
        args.getString("title")
        val favoritesOnly = args.getBoolean("favorites", false)
        val newOrderDate = args.getString("new_order_date")
        val forceDownload = args.getBoolean("forceDownload", false)
        // getString with a default returns "" when the key is missing, so the non-null assertion
        // holds.
        val serviceName = args.getString("service_name", "")!!

        viewModel.pull(reloadCatalog, serviceName, newOrderCid, favoritesOnly, newOrderDate, forceDownload)

        val size = DeviceUtils.getScreenSize(requireContext())
        // Usable height leaves out the status bar, and the call below also subtracts the action
        // bar. Example: a 1080x2340 screen with a 63 px status bar and a 154 px action bar gives
        // computeLayout(1080, 2123, 1).
        val height = size.y - DeviceUtils.getStatusBarHeight(requireContext())

        val actionBarSize = TypedValue()
        // If context is null, actionBarSize keeps its default data of 0, which converts to 0 px,
        // so nothing is taken off for the action bar.
        context?.theme?.resolveAttribute(com.appsflyer.R.attr.actionBarSize, actionBarSize, true)

        screenHelper.computeLayout(
            size.x,
            height - TypedValue.complexToDimensionPixelSize(
                actionBarSize.data,
                requireContext().resources.displayMetrics
            ),
            1
        )

        bindViews()

        if (!isTablet) {
            // On phones the lists around the cover show once its image is set.
            binding.orderImage.setListener { image ->
                image.headerView?.visibility = View.VISIBLE
                image.footerView?.visibility = View.VISIBLE
            }
            // This offset is given to AppBarOffsetListener together with the binding.
            val toolbarOffset = resources.getDimension(
                R.dimen.publication_details_masthead_toolbar_offset
            )
            binding.appBarLayout?.addOnOffsetChangedListener(
                AppBarOffsetListener(binding, toolbarOffset)
            )
        }
    }

    fun bindViews() {
        // Only a root tag equal to "tablet" selects the tablet layout; any other tag selects the
        // phone one.
        isTablet = binding.rootLayout.tag.equals("tablet")

        if (isTablet) {
            // Clicks on the tablet's background are taken here so they reach nothing below.
            binding.rootLayout.setOnClickListener { }
        }

        bindListeners()

        val supplementsList = binding.supplementsList
        val favoritesList = binding.favoritesList
        binding.orderImage.headerView = supplementsList
        // The lists start INVISIBLE, so they keep their space in the layout. They become visible,
        // and their width is recomputed, once the cover image's listener fires.
        supplementsList?.visibility = View.INVISIBLE
        binding.orderImage.footerView = favoritesList
        favoritesList?.visibility = View.INVISIBLE
        binding.orderImage.setListener {
            supplementsList?.visibility = View.VISIBLE
            favoritesList?.visibility = View.VISIBLE
            updateListWidth()
        }
        if (DeviceUtils.isPhoneLayout()) {
            // On phone layouts, tapping the cover tries to order the issue.
            binding.orderImage.setOnClickListener { orderIfValid() }
        }
        // A touch on the cover's overlay closes the tooltip and goes on to the views below.
        binding.overlay?.setOnTouchListener { _, _ ->
            tooltipPopup?.popup?.dismiss()
            false
        }
        // Runs once now and again from the cover listener above.
        updateListWidth()

        val bottomLayout =
            binding.root.findViewById<ViewGroup>(R.id.order_checkboxes_buttons_layout)
        // The 16 is in dp; at a density of 3 it becomes a 48 px left margin.
        if (!isTablet && DeviceUtils.isPhoneLayout()) {
            (bottomLayout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                (16 * DeviceUtils.density).toInt()
        }
        calendarView = binding.root.findViewById(R.id.calendarView)
        if (isTablet) calendarView?.titleView?.visibility = View.GONE
        calendarView?.listener = object : CalendarView.CalendarListener {
            override fun onDateSelected(date: Date) {
                sendAction(PublicationsEvents.PublicationSelected(IssueDateInfo(date)))
            }

            // Returns true only when the current order's (service, cid) pair is in the view
            // model's issue availability set.
            override fun hasIssues(): Boolean {
                val vm = viewModel
                val service = vm.sections.mIssueOrder.service
                val cid = vm.sections.mIssueOrder.cid
                return vm.issueAvailability().contains(Pair(service, cid))
            }
        }
        // bindListeners has already looked up these two switches by the same ids and attached
        // their listeners.
        subscribeSwitch = binding.root.findViewById(R.id.order_cb_subscribe)
        includeSupplementsSwitch = binding.root.findViewById(R.id.order_cb_include_supplements)
        subscribeSplitter = binding.root.findViewById(R.id.order_cb_subscribe_splitter)

        serviceSpinner = binding.root.findViewById(R.id.service_spinner)
        serviceSpinnerSplitter = binding.root.findViewById(R.id.service_spinner_splitter)
    }

    fun updateListWidth() {
        // Runs only when the layout has a left side. Example: screenWidth 2560, left width 1000
        // and density 2 give max 2560-1000-160=1400, so the cover is 940 px (470*2); with a 1600
        // px screen, max is 440 and the cover shrinks to 440.
        binding.leftSide?.let { leftSide ->
            val max =
                screenHelper.screenWidth - leftSide.layoutParams.width - 80 * DeviceUtils.density
            binding.orderImage.layoutParams.width = (470 * DeviceUtils.density).coerceAtMost(max).toInt()
            binding.orderImage.requestLayout()
        }
    }

    fun openSelectedIssue() {
        val selection = viewModel.sections
        val order = selection.mIssueOrder
        val issueDate = order.selectedDate
        // Needs a selected date that holds a Date, a selected newspaper, a non-empty cid and an
        // existing controller; if any is missing it returns without changing anything.
        if (issueDate != null && issueDate.date != null && selection.mSelectedNewspaper != null) {
            if (!order.cid.isNullOrEmpty()) {
                if (popupManager.controller == null) return
                // pendingAction is set before openNewspaper is called.
                viewModel.pendingAction = 3
                openNewspaper(
                    selection.mSelectedNewspaper,
                    order.selectedDate.date,
                    order.service
                )
            }
        }
    }

    /** Orders the selected issue; placeOrder does nothing while the selection is incomplete. */
    fun orderIfValid() {
        placeOrder(1)
    }

    fun setOkButtonLabel(label: String?, dataTag: String?) {
        okButton?.text = label
        // A null dataTag leaves the button's previous tag in place.
        dataTag?.let { okButton?.tag = it }
    }

    fun bindListeners() {
        with(binding) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            // Each click listener gets this fragment and an integer code, and the code differs
            // from one control to the next.
            toolbar.setNavigationOnClickListener(ActionClickListener(this@OrderFragment, 2))

            actionButton?.setOnClickListener(ViewClickListener(this@OrderFragment, 1))
            root.findViewById<ImageButton>(R.id.checkboxes_listen)
                ?.setOnClickListener(MultiActionClickListener(this@OrderFragment, 3))
            followButton.setOnClickListener(FollowClickListener(this@OrderFragment, 4))
        }

        okButton = binding.root.findViewById(R.id.order_btn_ok)
        downloadProgress = binding.root.findViewById(R.id.order_download_progress)
        okButton?.contentDescription = getString(R.string.order_open_desc)
        seeAllPaymentOptions = binding.root.findViewById(R.id.see_all_payment_options)
        paymentOptionsLoader = binding.root.findViewById(R.id.payment_options_loader)

        okButton?.setOnClickListener(ContentClickListener(this, 3))
        seeAllPaymentOptions?.setOnClickListener(ActionListener(this, 4))
        // Tapping the download progress sends DownloadAction to the view model.
        downloadProgress?.setOnClickListener { sendAction(PublicationsEvents.DownloadAction) }
        subscribeSwitch =
            binding.root.findViewById(R.id.order_cb_subscribe)
        subscribeSwitch?.setOnCheckedChangeListener(DeliveryToggleListener(this))
        includeSupplementsSwitch =
            binding.root.findViewById(R.id.order_cb_include_supplements)
        includeSupplementsSwitch?.setOnCheckedChangeListener(FavoritesToggleListener(this))
    }

    fun placeOrder(orderType: Int, hasExtraPayment: Boolean = true, download: Boolean = false) {
        val selection = viewModel.sections
        // Each guard returns without side effects, so nothing from controller.order onward runs
        // for an incomplete selection or a missing controller.
        if (selection.mSelectedNewspaper == null) return
        if (selection.mIssueOrder.cid.isNullOrEmpty()) return
        val order = selection.mIssueOrder
        val issueDate = order.selectedDate ?: return
        val date = issueDate.date ?: return
        val controller = popupManager.controller ?: return

        // For orderIfValid this call gets orderType 1, hasExtraPayment true and download false,
        // plus the order's supplements flag.
        controller.order(
            selection.mSelectedNewspaper,
            date,
            order.service,
            orderType,
            hasExtraPayment,
            order.isWithSupplements,
            download
        )

        downloadProgress?.close()

        // The pending status is cleared through the view model right after the order is handed
        // over.
        sendAction(PublicationsEvents.PendingStatusChanged(false))
        orderPlaced = true

        // The balance fades in again to show it changed.
        binding.tvBalance.alpha = 0f
        binding.tvBalance.animate().alpha(1f).start()
    }

    fun openNewspaper(
        publication: Publication,
        date: Date?,
        source: Service?
    ) {
        // This assertion throws if the controller is null; openSelectedIssue checks it before
        // calling this method.
        val newspapersManager = popupManager.controller!!

        // With a null date there is no library lookup, so the else branch opens the publication
        // with a null date.
        val issue = if (date == null) null else {
            AppContainer.getInstance()
                .getMyLibraryCatalog()
                .findByCidAndDate(publication.cid, date)
        }
        // A local copy is opened only if it is not deleted, not still downloading and ready to
        // read; otherwise it is downloaded and opened automatically.
        if (issue != null && !issue.isDeleted && !issue.isDownloading() && issue.isReady()) {
            // The local copy's own title, cid and issue date are used instead of the
            // publication's.
            newspapersManager.openIssue(
                issue.title,
                issue.getCid(),
                issue.getIssueDate(),
                source
            )
        } else {
            newspapersManager.openIssue(publication.title, publication.cid, date, source)
        }
    }

    fun setFollowText(following: Boolean) {
        binding.followButton.setText(
            if (following) R.string.following else R.string.follow
        )
    }

    fun setOkButtonState(visible: Boolean, enabled: Boolean) {
        okButton?.visibility = if (visible) View.VISIBLE else View.GONE
        okButton?.isEnabled = enabled
    }

    fun sendAction(action: PublicationsEvents) {
        viewModel.setAction(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When there is no app component, viewModelProvider is left unset.
        AppInitializer.getAppComponent()?.let { viewModelProvider = it.settingsProvider.get() }
        val container = AppContainer.getInstance()
        // These assignments replace anything injected earlier in the same fields.
        serviceConfig = container.dataStore
        mirovikController = container.downloadManager
        pressRepository = container.userSettings
        appSettings = container.analyticsTracker
    }

    /** Closes the order screen, handing resultCode and data to the fragment that opened it. */
    fun finish(resultCode: Int, data: Intent?) = deliverResult(resultCode, data)

    override fun onDestroy() {
        super.onDestroy()

        // Also called from onDestroyView, so it can run after the view has already been torn down.
        viewModel.libraryObserver.unregister()

        tooltipPopup?.run {
            // The dismiss listener is cleared first, so the dismiss() below has no listener to
            // notify.
            popup.setOnDismissListener(null)
            popup.dismiss()
        }
        // Once it is null, later tooltip calls in onResume and onDestroyView do nothing.
        tooltipPopup = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        tooltipPopup?.let {
            // Removes any pending post of tooltipTrigger from the main handler, so a delayed show
            // cannot run after the view is gone.
            MainHandler.get().removeCallbacks(it.tooltipTrigger)
            it.popup.setOnDismissListener(null)
            it.popup.dismiss()
        }
        viewModel.libraryObserver.unregister()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The check asks PermissionUtils for the current grant state instead of reading
        // grantResults, and it applies only when fine location was part of this request.
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
            PermissionUtils.isGranted(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // What waited for the permission goes on now.
            mirovikController.runPendingCallback()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 sends OrderPlaced; every other code, including RESULT_OK, is
        // ignored.
        if (resultCode == 1024) {
            sendAction(PublicationsEvents.OrderPlaced)
        }
    }

    override fun onPause() {
        super.onPause()
        with(popupManager) {
            // Cancels the controller's current work and detaches the listener; onResume attaches a
            // new one.
            controller?.cancel()
            setListener(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // The host activity must be an IdleTimeoutActivity, or this cast throws
        // ClassCastException.
        popupManager.setListener(IssueController(this, requireActivity() as IdleTimeoutActivity))
        downloadProgress?.close()
        // A tooltip still showing is dismissed quietly, and then a new one is scheduled 1000 ms
        // later.
        tooltipPopup?.run {
            popup.setOnDismissListener(null)
            popup.dismiss()
        }
        tooltipPopup?.showDelayed(1000L)
    }

    companion object
}
