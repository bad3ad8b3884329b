package com.evsanor.pressreader.android.ui

import app.imageloader.IssueThumbnailParams
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Carries out the order screen's one-off effects on its fragment: the progress dialog, errors,
 * the paywall's choice, opening the issue, switching to another title and closing.
 */
class OrderEffectCollector(private val fragment: OrderFragment) : FlowCollector<IssueEffects> {
    override suspend fun emit(value: IssueEffects) {
        when (value) {
            IssueEffects.IdleState -> Unit
            IssueEffects.ProgressState -> {
                // One dialog at a time: a showing dialog is kept.
                if (fragment.progressDialog?.isShowing != true) {
                    fragment.progressDialog = fragment.userNotification.showProgressDialog(
                        fragment.requireActivity(), fragment.getString(R.string.dlg_processing), null
                    )
                }
            }
            IssueEffects.HideProgressState -> {
                fragment.progressDialog?.dismiss()
                fragment.progressDialog = null
            }
            is IssueEffects.ErrorState -> fragment.userNotification.showAlert(
                fragment.requireActivity(), "", fragment.getString(value.messageRes)
            ).show()
            // A subscriber-worthy paywall goes to the payment options, otherwise the single issue
            // is ordered.
            is IssueEffects.PaywallState -> fragment.placeOrder(if (value.canSubscribe) 2 else 0)
            is IssueEffects.OpenIssueState -> if (value.download) fragment.placeOrder(1, download = true) else fragment.openSelectedIssue()
            is IssueEffects.NavigateState -> fragment.updateListWidth()
            is IssueEffects.FinishedState -> fragment.finish(value.result, null)
            // The cover of the chosen issue is loaded into the order image.
            is IssueEffects.ThumbnailState -> {
                val info = NewspaperInfo.create(value.publication.cid, value.selectedDate.date)
                val image = fragment.binding.orderImage
                IssueThumbnailParams(info).createRequest(image).into(image)
            }
        }
    }
}
