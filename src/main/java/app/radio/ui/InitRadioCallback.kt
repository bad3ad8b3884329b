/*
 * Boolean callback that on true builds an issue notification if the bundle's service name
 * resolves, sends the radio init command, and marks the view model's radio initialized; false does
 * nothing.
 */
package app.radio.ui

import android.os.Bundle
import com.evsanor.pressreader.android.core.Service
import model.IssueNotification

class InitRadioCallback(
    private val presenter: RadioViewModel,
    private val bundle: Bundle
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        if (p1) {
            val issueCid = bundle.getString("issue_cid")
            val issueDate = bundle.getString("issue_date")
            val service: Service? = presenter.serviceManager.getService(bundle.getString("issue_service_name"))
            if (service != null) {
                // Issue key is the CID followed by the issue date
                IssueNotification("%s%s".format(issueCid, issueDate), service)
            }
            // With no media controller the command is skipped, but the flag below is still set.
            presenter.serviceConnection.mediaController?.sendCommand("COMMAND_INIT_RADIO_PROVIDER", bundle, null)
            presenter.isRadioInitialized = true
        }
    }
}
