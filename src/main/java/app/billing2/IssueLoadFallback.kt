/*
 * Copies a fetched issues response into the view model's issue response when one arrived, then
 * calls loadIssueResponse(false) in every case; an error leaves the previous data in place.
 */
package app.billing2

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssueLoadFallback(private val owner: PaymentViewModel) : (GetIssuesResponse?, Throwable?) -> Unit {
    override fun invoke(response: GetIssuesResponse?, error: Throwable?) {
        if (response != null) {
            owner.issueResponse.setResponseData(response.responseData)
            owner.issueResponse.issueDetails = response.issueDetails
            owner.issueResponse.setIssues(response.issues)
        }

        owner.loadIssueResponse(false)
    }
}
