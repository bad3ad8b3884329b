/*
 * Drives a progress dialog from the purchase flow's BaseState. The dialog is held in a Ref shared
 * with the creator. DefaultState shows a processing dialog and stores it so later states can
 * dismiss it. ErrorResult and Success both dismiss it, if one exists, and finish the fragment.
 */
package app.account.ui2

import android.app.ProgressDialog
import android.widget.Toast
import app.billing2.NewsAction
import app.billing2.downloadAvailableNewspaper
import app.billing2.openAvailableNewspaper
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import kotlin.jvm.internal.Ref
import app.account.BaseState
import app.account.DefaultState
import app.account.ErrorResult
import app.account.Success

class ProgressStateHandler(
    private val progressDialog: Ref.ObjectRef<ProgressDialog?>,
    private val fragment: PaymentOptionsFragment
) :
    (BaseState?) -> Unit {
    override operator fun invoke(response: BaseState?) {
        when (response) {
            is DefaultState ->
                progressDialog.element =
                    ProgressDialog.show(fragment.activity, "", AppContainer.peekInstance().context.getText(R.string.dlg_processing))
            is ErrorResult<*> -> {
                // The dialog is dismissed before finishing; the toast uses the activity, which may
                // already be null.
                progressDialog.element?.dismiss()
                fragment.finish()
                // The error text is shown only when the error is a Throwable; otherwise the toast
                // gets a null message.
                Toast.makeText(fragment.activity, (response.error as? Throwable)?.message, Toast.LENGTH_SHORT).show()
            }
            is Success<*> -> {
                // Success data that is Back shows a nothing-to-restore toast, and the two
                // newspaper actions open or download through the base activity. Any other data
                // goes straight to dismissal.
                when (val item = response.data) {
                    is NewsAction.Back ->
                        Toast.makeText(
                            fragment.activity,
                            R.string.restore_purchases_nothing_to_restore,
                            Toast.LENGTH_SHORT
                        ).show()
                    is NewsAction.OpenAvailableNewspaper ->
                        fragment.activityAsBase?.let {
                            item.openAvailableNewspaper(it)
                        }
                    is NewsAction.DownloadAvailableNewspaper ->
                        fragment.activityAsBase?.let {
                            item.downloadAvailableNewspaper(it)
                        }
                }

                progressDialog.element?.dismiss()
                // The fragment is finished only after the dialog is dismissed and any newspaper
                // action has been started.
                fragment.finish()
            }
            else -> {
            }
        }
    }
}
