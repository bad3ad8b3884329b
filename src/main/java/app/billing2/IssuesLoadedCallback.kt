/*
 * Handles the result of an issues fetch. It clears the in-progress flag and stores any response in
 * the current issue response. It completes the order when the result field is "0", otherwise it
 * calls loadIssueResponse(true).
 */
package app.billing2

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssuesLoadedCallback(private val owner: PaymentViewModel) : (GetIssuesResponse?, Throwable?) -> Unit {
    override fun invoke(response: GetIssuesResponse?, error: Throwable?) {
        owner.purchaseInProgressState.postValue(false)
        if (response != null) {
            owner.issueResponse.setResponseData(response.responseData)
            owner.issueResponse.issueDetails = response.issueDetails
            owner.issueResponse.setIssues(response.issues)
            // This reads responseData after setResponseData, so it sees the new result; a missing
            // key or any other value falls to the else branch.
            if ("0" == owner.issueResponse.responseData["result"]) {
                owner.completeOrder(null, null, true)
            } else {
                owner.loadIssueResponse(true)
            }
        } else {
            owner.loadIssueResponse(true)
        }
    }
}
