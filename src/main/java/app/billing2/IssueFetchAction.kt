/*
 * Reacts to a billing state event by marking a purchase as in progress. When the current issue has
 * a cid, it refetches its issues on an IO thread and hands the result on the main thread to
 * IssueLoadFallback. Otherwise it calls loadIssueResponse(false) straight away.
 */
package app.billing2

import app.events.BillingStateEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class IssueFetchAction(private val owner: PaymentViewModel) : (BillingStateEvent) -> Unit {
    override fun invoke(event: BillingStateEvent) {
        owner.purchaseInProgressState.postValue(true)
        // Only the cid is checked, but the date and service are forced non-null below, so both
        // must be set whenever the cid is.
        if (owner.issueResponse.issueCid != null) {
            owner.disposables.add(
                owner.issueRepository.getIssues(
                    owner.issueResponse.issueCid!!,
                    owner.issueResponse.issueDate!!,
                    owner.issueResponse.includeSupplements,
                    owner.issueResponse.service!!
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { response, error -> IssueLoadFallback(owner)(response, error) }
            )
        } else {
            owner.loadIssueResponse(false)
        }
    }
}
