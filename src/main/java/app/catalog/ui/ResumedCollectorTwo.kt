/*
 * Turns order-screen UI states into effects on the fragment: finishing, showing or dismissing the
 * progress dialog, showing error, alert or purchase-confirmation dialogs, placing orders, logging
 * analytics and loading the issue thumbnail. Collection runs only while the lifecycle owner is at
 * least RESUMED; repeatOnLifecycle cancels it on pause and starts a new collection on the next
 * resume. The fragment holds the state the branches read and write, chiefly binding,
 * progressDialog, shouldAnimate and pendingStatus. Thumbnail loading splits by device: tablets
 * load into orderThumbnail through ImageLoaderManager, other devices first size thumbnailContainer
 * and then load through a request builder into a ThumbnailBitmapTarget.
 */
package app.catalog.ui

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.ThumbnailBitmapTarget
import com.evsanor.zubeteandroid.R
import app.account.ValueHolder
import device.DeviceUtils
import app.seltanix.collections.RetryClickListener
import app.imageloader.ImageLoaderManager
import app.imageloader.IssueThumbnailParams
import app.imageloader.LoadIssueThumbnailTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.di.BreakpointResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Collection follows lifecycleOwner's lifecycle, which is passed separately from the fragment that
 * receives every effect.
 */
class ResumedCollectorTwo(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<State>,
    private val fragment: OrderFragment
) : suspend (CoroutineScope) -> Unit {

    /**
     * Does not return until the owner is destroyed, because repeatOnLifecycle suspends until then.
     */
    override suspend fun invoke(scope: CoroutineScope) {

    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

        // A newer state cancels handling of an unfinished earlier one, so each branch should leave
        // the fragment consistent if cut short.
        flow.collectLatest(
        collector@{ uiState ->

            when (uiState) {
                is State.FinishedState -> {

                    fragment.finish(
                        uiState.result,
                        null
                    )

                    // return@collector ends only this state's handling; collection continues with
                    // the next emitted state.
                    return@collector
                }

                State.IdleState -> {

                    // On the first idle state after shouldAnimate is set, the flag is cleared so
                    // the margin reset below runs once, not on every idle state.
                    val binding = fragment.binding

                    if (fragment
                            .shouldAnimate) {

                        fragment
                            .shouldAnimate = false

                        // Both layoutParams must be MarginLayoutParams or the casts throw. The old
                        // thumbnail margin is read before zeroing so layout is requested only on a
                        // real change; a margin of 24 triggers requestLayout, a margin of 0 does
                        // not.
                        val topMargin = (binding.orderThumbnail
                            .layoutParams as ViewGroup.MarginLayoutParams)
                            .topMargin

                        (binding.orderThumbnail
                            .layoutParams as ViewGroup.MarginLayoutParams)
                            .topMargin = 0

                        (binding.contentLayout
                            .layoutParams as ViewGroup.MarginLayoutParams)
                            .topMargin = 0

                        if (topMargin != 0) {

                            binding.orderThumbnail
                                .requestLayout()
                        }
                    }

                    return@collector
                }

                State.ProgressState -> {

                    // The dialog is created once and kept on the fragment, so repeated progress
                    // states reuse a single dialog instead of stacking new ones.
                    if (fragment.progressDialog == null) {

                        fragment.progressDialog = fragment.userNotification.createProgressDialog(
                            context = fragment.requireActivity(),
                            message = fragment.getString(
                                R.string.dlg_processing
                            ),
                            isIndeterminate = true,
                            position = null
                        )

                        // Outside touches are ignored; cancelling by other means goes to
                        // CancelListener with the fragment.
                        fragment.progressDialog
                            ?.setCanceledOnTouchOutside(false)

                        fragment.progressDialog
                            ?.setOnCancelListener(
                                CancelListener(
                                    fragment
                                )
                            )
                    }

                    // The != true check also covers a null dialog, where the safe call below then
                    // skips show().
                    if (fragment.progressDialog?.isShowing != true) {

                        fragment.progressDialog
                            ?.show()
                    }

                    return@collector
                }

                State.DismissProgressState -> {

                    // Dismissing leaves the dialog stored on the fragment, so the next
                    // ProgressState shows the same instance again; with no dialog this does
                    // nothing.
                    fragment.progressDialog
                        ?.dismiss()

                    return@collector
                }

                State.ErrorState -> {

                    // The progress dialog is dismissed first so it does not stay up alongside the
                    // error dialog.
                    fragment.progressDialog
                        ?.dismiss()

                    // A fresh flag per error dialog, given to both the retry and the cancel
                    // listener so each sees what the other set.
                    val hasRetried = ValueHolder(
                        value = false
                    )

                    // Built on the activity; the retry button goes to RetryClickListener and the
                    // cancel button to OnceFinishListener.
                    AlertDialog.Builder(
                        fragment.requireActivity()
                    )
                        .setTitle(
                            R.string.error_dialog_title
                        )
                        .setMessage(
                            R.string.error_contacting_server
                        )
                        .setPositiveButton(
                            R.string.btn_retry,
                            RetryClickListener(
                                hasRetried,
                                fragment,
                                1
                            )
                        )
                        .setNegativeButton(
                            R.string.btn_cancel,
                            OnceFinishListener(
                                hasRetried,
                                fragment
                            )
                        )
                        .show()

                    return@collector
                }

                State.RefreshState -> {

                    // Recomputes the list width on the fragment; nothing else changes for this
                    // state.
                    fragment.updateListWidth()

                    return@collector
                }

                State.DownloadProgressState -> {

                    // Closes the fragment's download progress when one exists; a null value is
                    // skipped.
                    fragment.downloadProgress
                        ?.close()

                    return@collector
                }

                is State.NotificationState -> {

                    // showAlert returns a dialog that must still be shown, hence the trailing
                    // show().
                    fragment.userNotification.showAlert(
                        context = fragment.requireActivity(),
                        message = fragment.getString(
                            uiState.messageResId
                        ),
                        details = uiState.details
                    ).show()

                    return@collector
                }

                is State.CancelledState -> {

                    // Opens the newspaper with all three arguments null.
                    fragment.openNewspaper(
                        null,
                        null,
                        null
                    )

                    return@collector
                }

                is State.NavigateState -> {

                    // Forwards the three navigation fields to placeOrder unchanged.
                    fragment.placeOrder(
                        uiState.purchaseOrDetails,
                        uiState.skipFavorite,
                        uiState.openDetails
                    )

                    return@collector
                }

                is State.ThumbnailState -> {

                    // Nothing is loaded in either branch unless both the publication and its issue
                    // info are present.
                    val publicationToDownload: Publication? = uiState.newspaper
                    val publicationInfo: IssueDateInfo? = uiState.issueDateInfo

                    // Tablets load straight into orderThumbnail; other devices take the
                    // container-sizing path below.
                    if (fragment.isTablet) {

                        val binding = fragment.binding

                        if (
                            publicationToDownload != null &&
                            publicationInfo != null
                        ) {

                            // The clone is stamped with the issue's versions and date, so the
                            // thumbnail request describes that issue while the state's own
                            // publication object is not assigned these fields.
                            val cloned = publicationToDownload.clone() as Publication

                            cloned.expungeVersion = publicationInfo.expungeVersion
                            cloned.issueVersion = publicationInfo.version
                            cloned.issueDate = publicationInfo.date

                            val issueThumbnailParams = IssueThumbnailParams(
                                pub = cloned
                            )

                            // Width is 0 before layout, so the measured width is used only once
                            // laid out, else screenHelper.thumbnailWidth; either is snapped by
                            // snapToSizeStep.
                            if (binding.orderThumbnail.width > 0) {

                                issueThumbnailParams.width = BreakpointResolver
                                    .snapToSizeStep(binding.orderThumbnail.width)
                            }
                            else {

                                issueThumbnailParams.width = BreakpointResolver
                                    .snapToSizeStep(fragment.screenHelper.thumbnailWidth)
                            }

                            issueThumbnailParams.crossFade = false

                            // Placeholder sizing happens only while the view still shows its empty
                            // image.
                            if (binding.orderThumbnail.isEmptyImage) {

                                val position = cloned.position

                                // If position and order index available
                                // set proportional height for empty image
                                if (
                                    position > 0 &&
                                    cloned.orderIndex > 0
                                ) {

                                    val width = issueThumbnailParams.width

                                    // Height is position/orderIndex times width, in float, then
                                    // truncated; width 300, position 4 and orderIndex 3 give
                                    // 4*300/3 = 400.
                                    binding.orderThumbnail.setEmptyImage(
                                        width,
                                        (position * width * 1.0f / cloned.orderIndex).toInt()
                                    )
                                }
                                else {

                                    // Used when position or orderIndex is zero or negative, where
                                    // the ratio above would be meaningless.
                                    binding.orderThumbnail.setEmptyImage(
                                        200, 200
                                    )
                                }
                            }

                            // logoLoader may be null in the binding; when present its progress
                            // shows, and the logo is visible only while the thumbnail is still
                            // empty.
                            if (binding.logoLoader != null) {

                                binding.logoLoader
                                    .setLogoProgressVisibility(View.VISIBLE)

                                binding.logoLoader
                                    .setLogoVisibility(
                                        if (!binding.orderThumbnail.isEmptyImage) {
                                            View.INVISIBLE
                                        } else {
                                            View.VISIBLE
                                        }
                                    )
                            }

                            // Hands the thumbnail view and params to the shared image loader,
                            // which runs the load task.
                            ImageLoaderManager.getInstance()
                                .execute(
                                    LoadIssueThumbnailTask(
                                        binding.orderThumbnail,
                                        issueThumbnailParams
                                    )
                                )
                        }

                    }
                    else {

                        // This path additionally requires thumbnailContainer in the binding.
                        val binding = fragment.binding

                        if (
                            publicationToDownload != null &&
                            publicationInfo != null &&
                            binding.thumbnailContainer != null
                        ) {

                            // Sizing runs only while pendingStatus is 0; afterwards it normally
                            // holds the computed width, so later thumbnail states skip this block.
                            // It also needs a measured container height and a positive orderIndex.
                            if (
                                fragment.pendingStatus == 0 &&
                                publicationToDownload.orderIndex > 0 &&
                                binding.thumbnailContainer.height > 0
                            ) {

                                val height = binding.thumbnailContainer.height

                                // Upper bound: 80% of the screen width, as a ratio of the
                                // container height.
                                val maxPercentage = fragment.screenHelper.screenWidth * 0.8f * 1.0f /
                                        height
                                // Lower bound: 200 scaled by DEFAULT_FONT_SCALE, truncated to
                                // whole pixels, as a ratio of the container height.
                                val defaultPercentage = (200 * DeviceUtils.DEFAULT_FONT_SCALE).toInt() *
                                        1.0f / height
                                // Width-to-height ratio of the issue. If position is 0, this float
                                // division yields Infinity, which the clamp below reduces to
                                // maxPercentage.
                                val heightPercentage = publicationToDownload.orderIndex * 1.0f /
                                        publicationToDownload.position

                                // Takes the larger of the issue ratio and the lower bound, then
                                // caps it. For a 500-pixel-tall container on a 1000-pixel-wide
                                // screen the cap is 1.6; orderIndex 3 and position 4 give 0.75,
                                // which is kept if the lower bound is smaller.
                                var percentage = if (heightPercentage < defaultPercentage) {
                                    defaultPercentage
                                }
                                else {
                                    heightPercentage
                                }

                                // Width may not exceed 80% of the screen width
                                if (percentage > maxPercentage) {
                                    percentage = maxPercentage
                                }

                                // pendingStatus stores the resulting width in pixels; 0.75 * 500
                                // gives 375.
                                fragment.pendingStatus = (percentage * binding.thumbnailContainer.height).toInt()

                                // The new width takes effect only after requestLayout.
                                binding.thumbnailContainer.layoutParams.width = fragment.pendingStatus
                                binding.thumbnailContainer.requestLayout()
                            }

                            // Same stamping as the tablet path, so the request describes the issue
                            // from the state.
                            val cloned = publicationToDownload.clone() as Publication

                            cloned.expungeVersion = publicationInfo.expungeVersion
                            cloned.issueVersion = publicationInfo.version
                            cloned.issueDate = publicationInfo.date

                            val params = IssueThumbnailParams(
                                cloned
                            )

                            // The fallback before layout here is the full screen width, not
                            // thumbnailWidth.
                            if (binding.thumbnailContainer.width > 0) {

                                params.width = BreakpointResolver
                                    .snapToSizeStep(binding.thumbnailContainer.width)
                            }
                            else {

                                params.width = BreakpointResolver
                                    .snapToSizeStep(fragment.screenHelper.screenWidth)
                            }

                            params.crossFade = false

                            // The request is built against orderThumbnail but delivered to a
                            // ThumbnailBitmapTarget that receives the unstamped publication, the
                            // fragment and the binding.
                            params
                                .createRequestBuilder(binding.orderThumbnail)
                                .into(
                                    ThumbnailBitmapTarget(
                                        publicationToDownload,
                                        fragment,
                                        binding
                                    )
                                )
                        }
                    }

                    return@collector
                }

                is State.AnalyticsEventState -> {

                    // Reports the newspaper from the state as saved.
                    fragment.analyticsService
                        .onNewspaperSaved(
                            fragment.requireActivity(),
                            uiState.newspaper
                        )

                    return@collector
                }

                is State.PaywallState -> {

                    // Accepted: ends the load in analytics, then places an order with 2, false,
                    // false. Declined: purchaseOrDetails 0 with skipFavorite true, and openDetails
                    // left at its default.
                    if (uiState.accepted) {

                        fragment.analyticsService
                            .onLoadEnd()

                        fragment.placeOrder(
                            2,
                            false,
                            false
                        )
                    }
                    else {

                        fragment.placeOrder(
                            purchaseOrDetails = 0,
                            skipFavorite = true
                        )
                    }

                    return@collector
                }

                is State.PurchaseConfirmationState -> {

                    // The date pattern comes from resources and is formatted in the default
                    // locale, giving a message of the form "<date> - <title>".
                    val releaseMonth: Date = uiState.issueDate
                    val name: String = uiState.title

                    val formatDate = SimpleDateFormat(
                        fragment.requireContext().getString(
                            R.string.date_format_1
                        ),
                        Locale.getDefault()
                    )
                        .format(releaseMonth)

                    // Yes goes to DismissSelectListener; No passes SearchPagerAdapter as its click
                    // listener.
                    AlertDialog.Builder(
                        fragment.requireActivity()
                    )
                        .setTitle(
                            fragment.getString(
                                R.string.issue_purchase_confirmation_title
                            )
                        )
                        .setMessage(
                            "$formatDate - $name"
                        )
                        .setPositiveButton(
                            fragment.requireActivity()
                                .getString(R.string.btn_yes),
                            DismissSelectListener(
                                fragment
                            )
                        )
                        .setNegativeButton(
                            fragment.requireActivity()
                                .getString(R.string.btn_no),
                            SearchPagerAdapter
                        )
                        .show()

                    return@collector
                }

                else -> {

                    // Every state not matched above is ignored.
                    return@collector
                }
            }
        }
    )}
    }
}
