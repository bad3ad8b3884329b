package com.evsanor.pressreader.android.ui

import actions.ActionListener
import actions.MultiActionListener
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
import buttons.FollowClickListener
import buttons.OpenClickListener
import callbacks.ImageStateListener
import app.catalog.issue.CatalogSections
import app.obdeto.ItemClickListener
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
import com.evsanor.zubeteandroid.R
import databinding.IssueHeaderBinding
import device.DeviceUtils
import download.DownloadCallback
import download.IssueDownloader
import app.mirovik.HotspotManager
import app.di4.AppComponentHolder
import app.di4.AppContainer
import items.ItemListener
import java.util.Date
import java.util.EnumMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.catalog.filter.FilterLayoutMetrics
import app.catalog.filter.IssueDateTracker
import app.catalog.ui.AppBarOffsetListener
import app.catalog.ui.DeliveryToggleListener
import app.catalog.ui.FavoritesToggleListener
import order.OrderEffectCollector
import app.catalog.ui.OrderStateCollector
import app.catalog.ui.OrderTipsPresenter
import order.TooltipClickListener
import notifications.PermissionUtils
import app.config.UserSettings
import threading.MainHandler
import viewext.ViewExtensions

class OrderFragment : BaseBindingFragment<IssueHeaderBinding>() {
    private var tooltipPopup: OrderTipsPresenter? = null
    private lateinit var progressDialog: ProgressDialog
    private var downloadProgress: NewspaperDownloadProgress? = null
    private var calendarView: CalendarView? = null
    private var subscribeSwitch: SwitchCompat? = null
    private var includeSupplementsSwitch: SwitchCompat? = null
    private var subscribeSplitter: View? = null
    private var paymentOptionsLoader: ProgressBar? = null
    private var seeAllPaymentOptions: TextView? = null
    private var okButton: MaterialButton? = null
    private var serviceSpinner: Spinner? = null
    private var serviceSpinnerSplitter: View? = null

    private var isTablet = false
    private var shouldAnimate = false

    private var pendingStatus = 0
    private var orderPlaced = false

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var serviceConfig: NotificationHelper

    @Inject
    lateinit var mirovikController: HotspotManager

    @Inject
    lateinit var pressRepository: UserSettings

    @Inject
    lateinit var appSettings: CompositeAnalyticsTracker

    private val lazyScreenHelper = lazy {
        FilterLayoutMetrics(
            requireContext(),
            false
        )
    }
    private var isShouldAnimateDefault = true
    private val popupManager = IssueDateTracker()
    private val sectionStates =
        EnumMap<CatalogSections.Section.Type, Boolean>(CatalogSections.Section.Type::class.java)
    private val sectionVisibility =
        EnumMap<CatalogSections.Section.Type, Boolean>(CatalogSections.Section.Type::class.java)

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> IssueHeaderBinding
        get() = IssueHeaderBinding::inflate

    val viewModel: IssueViewModel by viewModels { viewModelProvider }
    private val eventListener = NewspaperDownloadListener(this)
    val screenHelper: FilterLayoutMetrics get() = lazyScreenHelper.value

    override fun IssueHeaderBinding.setupViews() {
        val ctx = activity
        val tooltipView = LayoutInflater.from(ctx).inflate(R.layout.tooltip_order, null)
        tooltipPopup = OrderTipsPresenter(ctx, this@OrderFragment, tooltipView)

        val baseViewModel = viewModel
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it stops on stop and
            // restarts on start, so state is re-collected after returning from the background
            // rather than delivered to a stopped view.
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                baseViewModel.state.collect(OrderStateCollector(this@OrderFragment))
            }
        }
        val effectsOwner = viewLifecycleOwner
        effectsOwner.lifecycleScope.launch {
            // Effects use a separate collector from state, with the same STARTED window, so an
            // effect emitted while stopped is only handled once collection resumes.
            effectsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                baseViewModel.effects.collect(OrderEffectCollector(this@OrderFragment))
            }
        }

        viewModel.libraryObserver.register()

        val reloadCatalog = args.getBoolean("reloadCatalog", false)
        val newOrderCid = args.getString("new_order_cid")
        args.getString("title")
        val favoritesOnly = args.getBoolean("favorites", false)
        val newOrderDate = args.getString("new_order_date")
        val forceDownload = args.getBoolean("forceDownload", false)
        // The default of an empty string means the !! cannot throw even when the argument is
        // absent.
        val serviceName = args.getString("service_name", "")!!

        // The pull uses the raw arguments on every view creation, so a recreated view asks the
        // view model again with the same inputs.
        viewModel.pull(reloadCatalog, serviceName, newOrderCid, favoritesOnly, newOrderDate, forceDownload)

        val size = DeviceUtils.getScreenSize(context)
        // The usable height excludes the status bar here and the action bar below, so the metrics
        // describe only the content area.
        val height = size.y - DeviceUtils.getStatusBarHeight(context)

        val actionBarSize = TypedValue()
        // If the theme lacks the attribute, the TypedValue stays empty and the subtraction below
        // removes no action bar height.
        context?.theme?.resolveAttribute(com.appsflyer.R.attr.actionBarSize, actionBarSize, true)

        screenHelper.update(
            size.x,
            height - TypedValue.complexToDimensionPixelSize(
                actionBarSize.data,
                requireContext().resources.displayMetrics
            ),
            1
        )

        bindViews()

        // The tablet flag is set inside bindViews, so this check must stay after that call or it
        // would always see false.
        if (!isTablet) {
            binding.orderImage.setListener(ImageStateListener.INSTANCE)
            val toolbarOffset = resources.getDimension(
                R.dimen.publication_details_masthead_toolbar_offset
            )
            binding.appBarLayout?.addOnOffsetChangedListener(
                AppBarOffsetListener(binding, toolbarOffset)
            )
        }
    }

    fun bindViews() {
        // The layout variant is identified by its root tag; any tag other than "tablet" is treated
        // as the phone layout.
        isTablet = binding.rootLayout.tag.equals("tablet")

        if (isTablet) {
            binding.rootLayout.setOnClickListener(TooltipClickListener.INSTANCE)
        }

        bindListeners()

        val supplementsList = binding.supplementsList
        val favoritesList = binding.favoritesList
        binding.orderImage.supplementsList = supplementsList
        // Both lists start INVISIBLE rather than GONE, so they keep their space in the layout
        // until they are shown.
        supplementsList?.visibility = View.INVISIBLE
        binding.orderImage.favoritesList = favoritesList
        favoritesList?.visibility = View.INVISIBLE
        binding.orderImage.setListener(com.braze.ui.inappmessage.h_2(this, binding))
        if (DeviceUtils.isPhoneLayout()) {
            binding.orderImage.setOnClickListener(ItemListener(this, 1))
        }
        binding.overlay?.setOnTouchListener(OrderTouchListener(this))
        // This runs after the views are bound so the width is computed from the current left side
        // and screen metrics.
        updateListWidth()

        val bottomLayout =
            binding.root.findViewById<ViewGroup>(R.id.order_checkboxes_buttons_layout)
        // The left margin is 16 dp converted to pixels, for example 32 px at a density of 2.0.
        if (!isTablet && DeviceUtils.isPhoneLayout()) {
            (bottomLayout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                (16 * DeviceUtils.density).toInt()
        }
        calendarView = binding.root.findViewById(R.id.calendarView)
        if (isTablet) calendarView?.header?.visibility = View.GONE
        calendarView?.setListener(object : CalendarView.CalendarListener {
            override fun onDateSelected(date: Date) {
                sendAction(PublicationsEvents.PublicationSelected(IssueDateInfo(date)))
            }

            override fun hasIssues(): Boolean {
                val vm = viewModel
                val service = vm.selection.order.service
                val cid = vm.selection.order.cid
                // A date is reported as having issues only when the current (service, cid) pair is
                // in the availability set.
                return vm.issueAvailability().contains(Pair(service, cid))
            }
        })
        subscribeSwitch = binding.root.findViewById(R.id.order_cb_subscribe)
        // These lookups repeat the ones in bindListeners; both point at the same views, so the
        // listeners set there stay attached.
        includeSupplementsSwitch = binding.root.findViewById(R.id.order_cb_include_supplements)
        subscribeSplitter = binding.root.findViewById(R.id.order_cb_subscribe_splitter)

        serviceSpinner = binding.root.findViewById(R.id.service_spinner)
        serviceSpinnerSplitter = binding.root.findViewById(R.id.service_spinner_splitter)
    }

    fun updateListWidth() {
        binding.leftSide?.let { leftSide ->
            val max =
                screenHelper.width - leftSide.layoutParams.width - 80 * DeviceUtils.density
            // The image width is 470 dp, capped by that space; for example, at a density of 2 with
            // 1200 px of width and a 400 px left side, the limit is 640 px, so the width becomes
            // 640 px instead of 940 px.
            binding.orderImage.layoutParams.width = (470 * DeviceUtils.density).coerceAtMost(max).toInt()
            binding.orderImage.requestLayout()
        }
    }

    fun openSelectedIssue() {
        val selection = viewModel.selection
        val order = selection.order
        val issueDate = order.issueDate
        if (issueDate != null && issueDate.date != null && selection.mSelectedNewspaper != null) {
            if (order.cid.isNotEmpty()) {
                // Without a controller nothing can open, so the pending action is left unchanged.
                if (popupManager.controller == null) return
                // The pending action is recorded before opening so state handling can tell what
                // the user asked for.
                selection.pendingAction = 3
                openNewspaper(
                    selection.mSelectedNewspaper,
                    selection.order.issueDate.date,
                    selection.order.service
                )
            }
        }
    }

    fun setOkButtonLabel(label: String?, dataTag: String?) {
        okButton?.text = label
        dataTag?.let { okButton?.tag = it }
    }

    fun bindListeners() {
        with(binding) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener(ActionClickListener(this@OrderFragment, 2))

            actionButton?.setOnClickListener(ViewClickListener(this@OrderFragment, 1))
            root.findViewById<ImageButton>(R.id.checkboxes_listen)
                ?.setOnClickListener(MultiActionListener(this@OrderFragment, 3))
            followButton.setOnClickListener(FollowClickListener(this@OrderFragment, 4))
        }

        okButton = binding.root.findViewById(R.id.order_btn_ok)
        downloadProgress = binding.root.findViewById(R.id.order_download_progress)
        okButton?.contentDescription = getString(R.string.order_open_desc)
        seeAllPaymentOptions = binding.root.findViewById(R.id.see_all_payment_options)
        paymentOptionsLoader = binding.root.findViewById(R.id.payment_options_loader)

        okButton?.setOnClickListener(OpenClickListener(this, 3))
        seeAllPaymentOptions?.setOnClickListener(ActionListener(this, 4))
        downloadProgress?.setOnClickListener(ItemClickListener(this, 5))
        subscribeSwitch =
            binding.root.findViewById(R.id.order_cb_subscribe)
        subscribeSwitch?.setOnCheckedChangeListener(DeliveryToggleListener(this))
        includeSupplementsSwitch =
            binding.root.findViewById(R.id.order_cb_include_supplements)
        includeSupplementsSwitch?.setOnCheckedChangeListener(FavoritesToggleListener(this))
    }

    fun placeOrder(orderType: Int, hasExtraPayment: Boolean = true, download: Boolean = false) {
        val selection = viewModel.selection
        // Every precondition returns silently, so a click with an incomplete selection does
        // nothing.
        if (selection.mSelectedNewspaper == null) return
        if (selection.order.cid.isEmpty()) return
        val order = selection.order
        val issueDate = order.issueDate ?: return
        val date = issueDate.date ?: return
        val controller = popupManager.controller ?: return

        controller.order(
            selection.mSelectedNewspaper,
            date,
            order.service,
            orderType,
            hasExtraPayment,
            order.options,
            download
        )

        // The progress view is closed and the pending status cleared only after the order call has
        // been made.
        downloadProgress?.close()

        sendAction(PublicationsEvents.PendingStatusChanged(false))
        orderPlaced = true

        ViewExtensions.animateUpdate(binding.tvBalance)
    }

    fun openNewspaper(
        publication: Publication,
        date: Date?,
        source: Service?
    ) {
        // The caller must make sure a controller exists; openSelectedIssue checks for it before
        // calling.
        val newspapersManager = popupManager.controller!!

        val issue = if (date == null) null else {
            AppContainer.getInstance()
                .getMyLibrary()
                .findIssue(publication.cid, date)
        }
        // A local copy is opened only if it has some downloaded bytes, is not deleted, is not
        // still downloading and is readable; otherwise it is downloaded and opened automatically.
        if (issue != null && issue.downloadedSize != 0L && !issue.isDeleted && !issue.isDownloading && issue.isReadable()) {
            newspapersManager.openIssue(
                issue.title,
                issue.cid,
                issue.issueDate,
                source
            )
        } else {
            val info = NewspaperInfo()
            info.cid = publication.cid
            info.date = date
            // A null source leaves serviceName null, and that null is passed to the service lookup
            // below.
            info.serviceName = source?.getName()
            info.title = publication.title
            val newspaperDownloadInfo = IssueDownloader.Request(info)

            newspaperDownloadInfo.autoOpen = true

            val builder = AppContainer.getInstance()
                .newDownloader(newspapersManager.activity)

            builder.cid = publication.cid
            builder.add(newspaperDownloadInfo)
            builder.date = info.date
            builder.service = AppContainer.getInstance()
                .getServiceManager()
                .getService(info.serviceName)
            builder.openAfterDownload = true
            builder.callback = DownloadCallback(newspapersManager, publication, date, source)
            builder.start()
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
        viewModel.action(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen before setupViews, because the viewModels delegate reads
        // viewModelProvider on first access.
        AppComponentHolder.component.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering happens in onDestroyView as well, so it can run twice for one fragment.
        viewModel.libraryObserver.unregister()

        tooltipPopup?.run {
            // The dismiss listener is cleared before dismissing so its callback does not run
            // during teardown.
            popup.setOnDismissListener(null)
            popup.dismiss()
        }
        tooltipPopup = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        tooltipPopup?.let {
            // Removing the pending trigger keeps the delayed tooltip from firing after the view is
            // gone.
            MainHandler.get().removeCallbacks(it.tooltipTrigger)
        }
        viewModel.libraryObserver.unregister()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The refresh runs only when fine location was part of this request and is granted now.
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
            PermissionUtils.isGranted(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            mirovikController.refresh(activity, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code 1024 counts as a placed order; the request code and data are
        // ignored.
        if (resultCode == 1024) {
            sendAction(PublicationsEvents.OrderPlaced)
        }
    }

    override fun onPause() {
        super.onPause()
        with(popupManager) {
            // Work in progress is cancelled and the listener detached while paused; onResume
            // attaches a new listener.
            controller.cancel()
            setListener(null)
        }
    }

    override fun onResume() {
        super.onResume()
        popupManager.setListener(NavigationBackHandler(this, requireActivity()))
        downloadProgress?.close()
        // Any tooltip already showing is dismissed, so each resume shows at most one tooltip,
        // after a delay of 1000 ms.
        tooltipPopup?.run {
            popup.setOnDismissListener(null)
            popup.dismiss()
        }
        tooltipPopup?.showDelayed(1000L)
    }
}
