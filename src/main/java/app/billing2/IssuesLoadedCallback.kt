package app.billing2

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssuesLoadedCallback(private val owner: PaymentViewModel) : (GetIssuesResponse?, Throwable?) -> Unit {
    override fun invoke(response: GetIssuesResponse?, error: Throwable?) {
        // Loading is cleared before anything else, so it also ends when the response is null.
        owner.loadingState.postValue(false)
        if (response != null) {
            owner.issueCatalog.setResponseData(response.responseData)
            owner.issueCatalog.issueDetails = response.issueDetails
            owner.issueCatalog.setIssues(response.issues)
            // A "result" of "0" sends the flow straight to purchase processing with no purchase
            // object; any other value, or a failed load, reloads payment data.
            if ("0" == owner.issueCatalog.responseParams["result"]) {
                owner.processPurchase(null, null, true)
            } else {
                owner.loadPaymentData(true)
            }
        } else {
            owner.loadPaymentData(true)
        }
    }
}
