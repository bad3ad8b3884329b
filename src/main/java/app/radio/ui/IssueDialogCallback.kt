/*
 * Order callback for the radio fragment. On failure, it opens the issues result through the
 * fragment's dialog router; on success, it opens the issues in the fragment's activity. Both paths
 * use the favorites store and do nothing when the router or activity is null.
 */
package app.radio.ui

import app.account.OrderHelper
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssueDialogCallback(
    private val fragment: RadioFragment,
    private val appServices: AppContainer
) : OrderHelper.OrderCallback {
    override fun handleFailure(response: GetIssuesResponse?) {
        val router = fragment.dialogRouter
        if (router != null) {
            appServices.favoritesStore.openIssuesResult(router, response, false)
        }
    }

    override fun handleSuccess(response: GetIssuesResponse?) {
        fragment.activity?.let { appServices.favoritesStore.openIssues(it, response) }
    }
}
