/*
 * Turns a target object and a fixed kind into a Consumer3. Kinds 0 to 7 all pass the value to the
 * target, called as a one-argument function. Any other kind treats the target as a
 * GiftedIssueCampaignFragment that is handling a failure. It hides the progress view and, if the
 * fragment is still attached, shows either a no-connection dialog or an unexpected-error dialog,
 * depending on NetworkUtils.isNetworkStateChanged.
 */
package app.analytics2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R
import accounts.ExitDialogListener
import accounts.LogoutDialogListener
import app.dialog.DismissAndFinishListener
import app.account.NetworkUtils
import app.registration.DialogClickListener
import app.dialog.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import functions.Consumer3

class ErrorDialogConsumer(val target: Any, val kind: Int) : Consumer3<Any?> {
    override fun accept(data: Any?) {
        when (kind) {
            5 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            2 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            1 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            0 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            6 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            7 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            3 -> {
                val block = target as Function1<Any?, Any?>
                block.invoke(data)
            }
            4 -> {
                val block = target as Function1<Any?, Any?>
                val defaultIndex = PublicationsListView.DEFAULT_INDEX
                block.invoke(data)
            }
            else -> {
                val fragment = target as GiftedIssueCampaignFragment
                val throwable = data as Throwable?
                fragment.progress.visibility = View.GONE
                // The dialog builder needs a live activity, so a detached fragment or a missing
                // activity ends the handling with no dialog.
                if (fragment.activity != null && fragment.isAdded) {
                    // A false result from isNetworkStateChanged selects the no-internet dialog; a
                    // true result selects the generic unexpected-error dialog.
                    if (!NetworkUtils.isNetworkStateChanged()) {
                        val builder = AlertDialog.Builder(
                            fragment.activity!!
                        )
                        builder.setTitle(R.string.error_no_internet_connection)
                        builder.setMessage(R.string.error_no_internet_connection_description)
                        // The close and settings buttons delegate to listeners built around the
                        // fragment; the settings button uses DialogClickListener with kind 2.
                        builder.setPositiveButton(
                            R.string.close,
                            DismissAndFinishListener(fragment)
                        )
                        builder.setNegativeButton(R.string.main_settings, DialogClickListener(fragment, 2))
                        builder.show()
                    } else {
                        val builder2 = AlertDialog.Builder(
                            fragment.activity!!
                        )
                        builder2.setTitle(R.string.unexpected_error)
                        builder2.setMessage(R.string.unexpected_error_description)
                        // Here the close button uses ExitDialogListener and the contact-us button
                        // uses LogoutDialogListener, both with kind 1.
                        builder2.setPositiveButton(
                            R.string.close,
                            ExitDialogListener(fragment, 1)
                        )
                        builder2.setNegativeButton(
                            R.string.contact_us,
                            LogoutDialogListener(
                                fragment,
                                1
                            )
                        )
                        builder2.show()
                    }
                }
            }
        }
    }
}
