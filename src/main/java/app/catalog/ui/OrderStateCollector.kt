/*
 * Turns each order-screen State into view updates on an OrderFragment. The class is a suspend
 * function value, so it can be passed straight to a flow's collect and run once per snapshot. Each
 * run goes through the state from top to bottom: sponsor header, masthead, header event, section
 * grids, calendar, switches, order button, remaining-issues banner, service spinner, follow and
 * play controls, recent issue keys, payment loader and banner. Section headers and grids are
 * cached in the fragment's sectionLabels and sectionStates maps, keyed by group type. The first
 * state creates and adds them, and later states only rebind them. Later steps can overwrite
 * earlier ones: the downloading branch relabels the order button set just before it, and the
 * supplements switch is written in two places.
 */
package app.catalog.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import app.catalog.issue.CatalogSections
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.NewOrderFragmentCreateSubItemsGridGridClosure
import com.evsanor.pressreader.android.ui.PublicationsEvents
import com.evsanor.pressreader.android.ui.ServiceSelectionListener
import com.evsanor.zubeteandroid.R
import app.account.NetworkUtils
import databinding.IssueHeaderBinding
import device.DeviceUtils
import io.isPlayPanelSupported
import app.layout2.setLeadingImage
import viewutils.updateView
import java.util.HashSet

/**
 * Renders one State onto the order screen of the given fragment; each call rewrites header,
 * sections, calendar, switches, buttons and follow state from that snapshot, so it is meant to be
 * collected repeatedly on the main thread.
 */
class OrderStateCollector(private val fragment: OrderFragment) : suspend (State) -> Unit {

    /**
     * Every view write happens inside this call, so it must run on a thread that is allowed to
     * touch views.
     */
    override suspend fun invoke(state: State) {
        // A null notificationTitlesItem hides the sponsor logo block. A non-null one fills both of
        // its texts before the block is shown.
        val title = state.notificationTitlesItem

        (fragment.binding as IssueHeaderBinding).orderMiroVikLogo.let { view ->
            if (title != null) {
                var broughtBy = title.broughtBy
                // An empty broughtBy falls back to the localized default string, so the label is
                // never blank. sponsorBy is copied as given.
                if (broughtBy.isEmpty()) {
                    broughtBy = view.context.getString(R.string.brought_to_you_by)
                }
                view.binding.broughtBy.text = broughtBy
                view.binding.sponsorBy.text = title.sponsorBy
            }
        }
        (fragment.binding as IssueHeaderBinding).orderMiroVikLogo.isVisible = (title != null)

        // The masthead image is set only when both the URL and the title exist. Otherwise nothing
        // clears it, so the previous image stays.
        val urlMasthead = state.mastHeadUrl
        val masthead = state.mastheadTitle
        if (urlMasthead != null && masthead != null) {
            (fragment.binding as IssueHeaderBinding).toolbarMasthead.setLeadingImage(urlMasthead, masthead)
        }
        // The header text, the header event and the sections all need a newspaper. With no
        // newspaper, none of them are touched and the views from the last state remain.
        state.newspaper?.let { np ->
            if (fragment.isTablet) {
                val isOffline = state.isOffline
                val fullDate = state.showFullDate
                val b = fragment.binding as IssueHeaderBinding
                fragment.calendarView?.setFullDate(fullDate)
                b.titleLayout?.let { view ->
                    val title = StringBuilder()
                    // The tablet title joins the download info and the link name with " / ". When
                    // only one of them is present there is no separator, so a link named "A" alone
                    // gives "A".
                    np.downloadInfo?.apply {
                        title.append(this)
                    }
                    np.linkInfo?.apply {
                        if (title.isNotEmpty()) title.append(" / ")
                        title.append(this.name)
                    }
                    view.setData(title.toString())
                }
                // The height sent is the masthead dimension in pixels, raised to 48 when it is
                // smaller. For example, 40 becomes 48 and 60 stays 60. The phone branch applies
                // the same floor.
                val magic = 48
                val toolbarMastHeadHeight =
                    fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                fragment.sendAction(
                    PublicationsEvents.HeaderUpdate(
                        height = if (toolbarMastHeadHeight < magic) magic else toolbarMastHeadHeight,
                        isOffline = isOffline,
                        supportPlayPanel = isPlayPanelSupported(fragment.requireContext())
                    )
                )
            } else {
                val isOffline = state.isOffline
                val toolbarMastHeadHeight =
                    fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                fragment.sendAction(
                    PublicationsEvents.HeaderUpdate(
                        height = if (toolbarMastHeadHeight < 48) 48 else toolbarMastHeadHeight,
                        isOffline = isOffline,
                        supportPlayPanel = isPlayPanelSupported(fragment.requireContext())
                    )
                )
                // The phone subtitle uses " | " as its separator, so download name "X" and link
                // name "Y" give "X | Y".
                val title = StringBuilder()
                np.downloadInfo?.apply { title.append(this.name) }
                np.linkInfo?.apply {
                    if (title.isNotEmpty()) {
                        title.append(" | ")
                    }
                    title.append(this.name)
                }
                (fragment.binding as IssueHeaderBinding).subtitle?.text = title.toString()
            }

            // The supplement header and its container are both hidden when the section list is
            // null or empty.
            val sections = state.subItems

            (fragment.binding as IssueHeaderBinding).supplementHeader?.isVisible = !sections.isNullOrEmpty()
            (fragment.binding as IssueHeaderBinding).orderSupplementContainer.isVisible = !sections.isNullOrEmpty()
            sections?.forEach {
                val name = it.title ?: fragment.getString(it.titleRes)
                // An existing header for this group type is reused and only its title is rebound.
                // A new one is built only the first time a type appears. The second bindTitle
                // argument is true only for the supplements group on phones.
                val label = fragment.sectionLabels[it.type]?.also { view ->
                    view.bindTitle(
                        name,
                        it.type == CatalogSections.Group.Type.SUPPLEMENTS && !fragment.isTablet
                    )
                } ?: PublicationsHeaderView(fragment.requireContext(), null).also { view ->
                    if (fragment.isTablet) {
                        (view.findViewById<View>(R.id.section_name)
                            .layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                    }
                    view.bindTitle(
                        name,
                        it.type == CatalogSections.Group.Type.SUPPLEMENTS && !fragment.isTablet
                    )
                    view.setListener(
                        SupplementsHeaderClickListener(
                            section = it,
                            fragment = fragment,
                            headerView = view,
                            publication = np
                        )
                    )
                    // The header is cached before it is added to the container, so the next state
                    // finds it instead of adding a duplicate. The 16 top margin is scaled to
                    // pixels by the device density.
                    fragment.sectionLabels[it.type] = view
                    (fragment.binding as IssueHeaderBinding).orderSupplementContainer.addView(view)
                    (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        0,
                        (16 * DeviceUtils.density).toInt(),
                        0,
                        0
                    )
                }
                val items = it.items
                // A group whose items are null or empty has its header hidden and gets no grid
                // work.
                label.isVisible = !items.isNullOrEmpty()
                if (!it.items.isNullOrEmpty()) {
                    // sectionStates holds the grid already created for each type. When a grid
                    // exists, only its adapter's newspaper list is replaced.
                    val spinner = fragment.sectionStates[it.type]
                    if (spinner != null) {
                        // At most the first 31 items are mapped. A list of 40 passes items 0 to
                        // 30, and a list of 10 passes all 10.
                        val list = fragment.orderViewModel.mapNewspapers(
                            it.items.subList(
                                0,
                                if (it.items.size > 31) 31 else it.items.size
                            ),
                            it.type == (CatalogSections.Group.Type.SUPPLEMENTS)
                        )
                        ((spinner as NewOrderFragmentCreateSubItemsGridGridClosure).itemsRecycler.adapter as PublicationGridAdapter)
                            .setNewspapers(list)
                    } else {
                        val cid = fragment.orderViewModel.cid
                        // The first argument is true for the latest-issues group or on any tablet.
                        // The third argument is true only for supplements.
                        val grid = NewOrderFragmentCreateSubItemsGridGridClosure(
                            it.type == (CatalogSections.Group.Type.LATEST_ISSUES) || fragment.isTablet,
                            fragment,
                            it.type == (CatalogSections.Group.Type.SUPPLEMENTS),
                            fragment.requireContext()
                        )
                        // The grid is bound with the view model's cid, no selected cid, and the
                        // All filter mode.
                        grid.bindNewspapers(
                            data = fragment.orderViewModel.mapNewspapers(
                                it.items.subList(
                                    0,
                                    if (it.items.size > 31) 31 else it.items.size
                                ),
                                it.type == (CatalogSections.Group.Type.SUPPLEMENTS)
                            ),
                            cid = cid,
                            selectCid = null,
                            mode = NewspaperFilter.Mode.All,
                        )
                        // The grid is stored before it is added, so the next state for this type
                        // takes the rebind path above.
                        fragment.sectionStates[it.type] = grid
                        (fragment.binding as IssueHeaderBinding).orderSupplementContainer.addView(grid)
                    }
                }
            }
        }

        val date = state.calendarDate
        val issueDate = state.calendarIssueDate
        val publicationPeriod = state.calendarPeriod
        val isPaidVersion = state.openOnSelectedDate
        // The subtitle uses the period's text, or the irregular-period string when the period is
        // null. openOnSelectedDate is passed as the last argument.
        fragment.calendarView?.setData(
            date, issueDate, fragment.getString(
                R.string.title_publishing_subtitle,
                publicationPeriod?.toString(fragment.requireContext())
                    ?: fragment.getString(R.string.period_irregular)
            ), isPaidVersion
        )
        fragment.calendarView?.refreshCalendar()

        // region include supplements
        fragment.subscribeSwitch?.let {
            val checked = state.isSubscriptionsChecked
            // isPendingLoad is true only while the switch's checked value is being set. Any code
            // that reads the flag during that change sees it raised.
            fragment.isPendingLoad = true
            it.isChecked = checked
            fragment.isPendingLoad = false
        }
        val isSupplementVisible = state.isSupplementVisible
        val isSupplementChecked = state.isSupplementChecked
        fragment.includeSupplementsSwitch?.isVisible = isSupplementVisible
        // The splitter shows only when both switches are visible. A null switch counts as not
        // visible.
        fragment.subscribeSplitter?.isVisible = (fragment.subscribeSwitch?.isVisible == true
                && fragment.includeSupplementsSwitch?.isVisible == true)
        fragment.includeSupplementsSwitch?.isChecked = isSupplementChecked
        // endregion
        val text = state.orderButtonText
        val tag = state.orderButtonTag
        // The label changes only when the text and the tag are both present. The when gives each
        // OrderButtonText case its own string.
        if (text != null && tag != null) {
            fragment.setOkButtonLabel(
                fragment.getString(
                    when (text) {
                        OrderButtonText.Read -> R.string.menu_issue_read
                        OrderButtonText.BuyIssue -> R.string.order_buy_this_issue
                        OrderButtonText.Subscribe -> R.string.subscribe_to_read
                        OrderButtonText.PremiumRead -> R.string.menu_issue_open_with_premium
                        OrderButtonText.InstallVersion -> R.string.install_fullversion
                    }
                ), tag
            )
        }
        // Once an order has been placed, the remaining-issues text keeps whatever it showed last.
        if (!fragment.orderPlaced) {
            val hasValidIssueBalance = state.hasValidIssueBalance
            val issueBalance = state.issueBalance
            (fragment.binding as IssueHeaderBinding).remainingText.let {
                it.text = fragment.getString(R.string.remaining_issues_title, issueBalance)
                it.isVisible = hasValidIssueBalance
            }
        }
        // region Remaining issues
        val isRemainingVisible = state.isRemainingVisible
        val remaining = state.remainingStatus
        (fragment.binding as IssueHeaderBinding).issuesRemaining.let { view ->
            remaining?.let { issuesRemaining ->
                view.messageText.text = ""
                view.labelText.text = ""
                view.detailText.text = ""
                // The singular template is chosen only when gracePeriodDays is exactly 1. The
                // number is formatted in only if the template contains %d or %s; otherwise the
                // template is shown as is.
                var template = view.context
                    .getString(if (issuesRemaining.gracePeriodDays == 1) R.string.remaining_issue else R.string.remaining_issues)
                val formatterIndex = template.indexOf("%d").let { p ->
                    if (p == -1) template.indexOf("%s") else p
                }
                if (formatterIndex != -1) {
                    template = String.format(template, issuesRemaining.gracePeriodDays)
                    view.messageText.text = template
                } else {
                    view.messageText.text = template
                }
                // Positive days get the active background. Zero or negative days get the inactive
                // one.
                if (issuesRemaining.gracePeriodDays > 0) {
                    view.backgroundView.setBackgroundColor(view.context.resources.getColor(R.color.issues_remaining_background))
                } else {
                    view.backgroundView.setBackgroundColor(view.context.resources.getColor(R.color.issues_remaining_background_inactive))
                }
            }
            // Visibility follows isRemainingVisible even when remainingStatus is null. In that
            // case the earlier texts are left in place.
            view.isVisible = isRemainingVisible
        }
        // region Service item
        val source = state.sourceState
        // The splitter and the spinner show whenever a source exists, even if its service list is
        // null.
        with(fragment.serviceSpinnerSplitter) { this?.isVisible = source != null }
        with(fragment.serviceSpinner) { this?.isVisible = source != null }
        // The spinner contents are rebuilt only while the fragment is visible.
        if (fragment.isVisible) {
            if (source != null
                && source.services != null
            ) {
                // The listener is detached before the adapter swap and the selection, and
                // reattached only after both, so it is not installed while they are applied.
                fragment.serviceSpinner?.onItemSelectedListener = null
                val adapter = ArrayAdapter(
                    fragment.requireContext(),
                    android.R.layout.simple_spinner_item, source.services!!
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                fragment.serviceSpinner?.adapter = adapter
                val selected = source.selectedService
                // ArrayAdapter.getPosition returns -1 when the selected service is not in the
                // list.
                val selectedPosition = adapter.getPosition(selected)
                fragment.serviceSpinner?.setSelection(selectedPosition, false)
                fragment.serviceSpinner?.onItemSelectedListener =
                    ServiceSelectionListener(adapter, fragment)
            }
        }
        // endregion

        state.myLibraryGroup?.let { group ->
            fragment.downloadProgress?.setMylibraryGroup(group)
            // The library group goes both to the progress view and to the popup status binder,
            // together with the fragment's event listener.
            fragment.popupManager.statusBinder.bind(
                group,
                fragment.eventListener
            )
        }

        // region ok button state
        fragment.setOkButtonState(state.isOrderButtonVisible, state.isOrderButtonEnabled)
        // While downloading, the order button label set above is replaced unless the item is
        // partial, already downloading, or NetworkUtils.canUseWifiOnly() is true. A null item is
        // never treated as already labeled.
        if (state.downloadState == NewspaperDownloadProgress.DownloadState.Downloading) {
            val progress =
                fragment.downloadProgress?.myLibraryGroupItem?.myLibraryItem
            val isAlreadyLabeled =
                progress != null && (progress.isPartial()
                        || progress.isDownloading()
                        || NetworkUtils.canUseWifiOnly())
            if (!isAlreadyLabeled) {
                // The percentage is added only for an item that is not offline-ready, not
                // downloading and has progress above 0. For 35, the label becomes the
                // btn_downloading text followed by " (35%)".
                if (progress?.isOfflineReady() == false
                    && progress?.isDownloading() == false
                    && (progress?.progressValue!! > 0)
                ) {
                    fragment.setOkButtonLabel(
                        fragment.getString(R.string.btn_downloading)
                                + " (" + progress?.progressValue + "%)", "btn_downloading"
                    )
                } else {
                    fragment.setOkButtonLabel(
                        fragment.getString(R.string.btn_downloading),
                        "btn_downloading"
                    )
                }
                // In both cases the button ends up shown but disabled.
                fragment.setOkButtonState(true, false)
            }
        }
        // endregion

        // region follow state
        val isRadioEnabled = state.isRadioEnabled
        val isFollowing = state.isFavoriteCheck
        val withFollow = state.isFavoriteVisible
        (fragment.binding as IssueHeaderBinding).let { v ->
            fragment.setFollowText(isFollowing)
            v.orderscreenFollowButton.isVisible = withFollow

            // The play button's enabled flag and its icon tint both follow isRadioEnabled. The
            // icon uses colorOnSecondary when enabled and colorTextSecondary when disabled.
            val canInteract = isRadioEnabled
            v.orderButton?.let { button ->
                button.setEnabled(canInteract)
                val headphoneDrawable = v.orderButton.drawable
                DrawableCompat.setTint(
                    headphoneDrawable,
                    if (canInteract) ContextCompat.getColor(fragment.requireContext(), R.color.colorOnSecondary)
                    else ContextCompat.getColor(fragment.requireContext(), R.color.colorTextSecondary)
                )
            }
            // On phones without a follow button, the masthead is shifted sideways by the toolbar
            // offset dimension.
            if (!fragment.isTablet && !withFollow) {
                val magic = fragment.resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
                v.toolbarMasthead.translationX = magic
            }
        }
        fragment.setFollowText(state.isFavoriteCheck)
        // endregion
        state.recent?.let {
            val popupManager = fragment.popupManager
            // issueKeys is replaced with a fresh set on every state, so keys from earlier states
            // do not carry over. Each key is the cid followed by the issue date formatted with the
            // popup's dateFormat. Newspapers without a date are skipped.
            popupManager.issueKeys = HashSet()
            for (newspaper in it) {
                if (newspaper.issueDate == null) {
                    continue
                }
                popupManager.issueKeys.add(newspaper.cid + popupManager.dateFormat.format(newspaper.issueDate))
            }
        }

        state.isSupplementChecked.let { isChecked ->
            state.isSupplementEnabled.let { isEnabled ->
                fragment.includeSupplementsSwitch?.isEnabled = isEnabled
                // The supplements switch gets its enabled flag here, and its checked value is
                // written again after the visibility step above.
                fragment.includeSupplementsSwitch?.isChecked = isChecked

            }
        }

        // While payments are loading, the loader shows and the order button and download progress
        // are hidden.
        state.isPaymentsLoading.let { loading ->
            fragment.okButton?.isVisible = !loading
            fragment.paymentOptionsLoader?.isVisible = loading
            fragment.downloadProgress?.isVisible = !loading
            fragment.seeAllPaymentOptions?.isVisible = !loading
            // The payment options link's final visibility comes from isAllPaymentOptionsVisible,
            // replacing the loading-based value set on the line before.
            fragment.seeAllPaymentOptions?.isVisible = state.isAllPaymentOptionsVisible
        }


        // The banner is bound with the default style and then refreshed, but only when a
        // configuration exists. Otherwise it keeps its earlier content.
        state.dalraVanConfigurationItem?.let {
            (fragment.binding as IssueHeaderBinding).dalraVanBanner?.bindConfiguration(
                it, DalraVanBannerView.BannerStyle.DEFAULT
            )
            (fragment.binding as IssueHeaderBinding).dalraVanBanner?.updateView()
        }
    }

}
