package app.billing2

import app.events.RefreshEvent
import app.mainthread.MainThreadSchedulers
import app.rx.BackgroundSchedulers

class IssueFetchAction(private val owner: PaymentViewModel) : (RefreshEvent) -> Unit {
    override fun invoke(event: RefreshEvent) {
        // Loading is set before the fetch; with no issue CID nothing is fetched and payment data
        // reloads at once.
        owner.loadingState.postValue(true)
        if (owner.issueCatalog.issueCid != null) {
            // Added to the owner's disposables so the request can be disposed with them; fetched
            // on the IO scheduler, handled on the main thread.
            owner.disposables.add(
                owner.issueRepository.getIssues(
                    owner.issueCatalog.issueCid,
                    owner.issueCatalog.issueDate,
                    owner.issueCatalog.isSubIssue,
                    owner.issueCatalog.service
                ).subscribeOn(BackgroundSchedulers.io)
                    .observeOn(MainThreadSchedulers.mainThread())
                    .subscribe(IssueLoadFallback(owner))
            )
        } else {
            owner.loadPaymentData(false)
        }
    }
}
