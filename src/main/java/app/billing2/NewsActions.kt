/*
 * Extension functions that carry out NewsAction data. The download and open actions both build a
 * NewspaperInfo from the issue response and hand it to DialogLauncher, and they differ only in the
 * openReader flag. StartOrder copies its issue details onto an IssueLoader and starts loading.
 */
package app.billing2

import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

fun NewsAction.DownloadAvailableNewspaper.downloadAvailableNewspaper(activity: IdleTimeoutActivity) {
  openNewspaper(activity, getIssuesResponse, false)
}

fun NewsAction.OpenAvailableNewspaper.openAvailableNewspaper(activity: IdleTimeoutActivity) {
  openNewspaper(activity, getIssuesResponse, openReader = true)
}

/**
 * location stays null when the response has no service, and forceRefresh is passed through
 * unchanged.
 */
private fun openNewspaper(activity: IdleTimeoutActivity, response: GetIssuesResponse, openReader: Boolean) {
  val info = NewspaperInfo().also {
    it.title = response.publicationKey
    it.date = response.issueDate
    it.location = response.service?.getName()
  }

  DialogLauncher.launch(activity, info, response.forceRefresh, openReader)
}

/**
 * Sets every order field first and calls load() last, so loading starts with this action's details
 * already in place.
 */
fun NewsAction.StartOrder.applyOrderDetails(orderHelperBuilder: IssueLoader) {
  orderHelperBuilder.publicationKey = getIssuesResponse.publicationKey
  orderHelperBuilder.issueDate = getIssuesResponse.issueDate
  orderHelperBuilder.service = getIssuesResponse.service
  orderHelperBuilder.purchase = item
  orderHelperBuilder.forceRefresh = getIssuesResponse.forceRefresh
  orderHelperBuilder.hasDigital = getIssuesResponse.hasDigital
  orderHelperBuilder.autoDownload = getIssuesResponse.autoDownload
  orderHelperBuilder.load()
}
