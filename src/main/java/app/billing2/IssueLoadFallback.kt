package app.billing2

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssueLoadFallback(private val owner: PaymentViewModel) : (GetIssuesResponse?, Throwable?) -> Unit {
    /**
     * A null response still reloads payment data; only the catalog update is skipped.
     */
    override fun invoke(response: GetIssuesResponse?, error: Throwable?) {
        if (response != null) {
            owner.issueCatalog.setResponseData(response.responseData)
            owner.issueCatalog.issueDetails = response.issueDetails
            owner.issueCatalog.setIssues(response.issues)
        }

        owner.loadPaymentData(false)
    }
}
