/*
 * Handles dialog buttons for two callers, picked by kind. Kind 0 completes an order once: a shared
 * flag blocks repeat clicks, the dialog closes, finishConfirm is called with false, and the order
 * callback gets the issues response. Any other kind deletes the current account. It shows a
 * progress dialog, runs the request chain on the io scheduler, handles completion on the main
 * thread, and adds the subscription to the fragment's disposables.
 */
package app.account

import android.app.ProgressDialog
import android.content.DialogInterface
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import app.article2.BackgroundTask
import app.fragments.TaskRunnable
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.zubeteandroid.R

class ServiceDialogListener(private val themeRes: Any, private val staticLayoutRes: Any, private val modeRes: Any?, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface : DialogInterface, i : Int) {
        when (kind) {
            0 -> {
                val orderHelper = themeRes as OrderHelper
                val flag = staticLayoutRes as ValueHolder<Boolean>
                val issuesResponse = modeRes as GetIssuesResponse
                // The flag is set before any other step, so a second click on the same dialog does
                // nothing.
                if (!flag.value) {
                    flag.value = true
                    dialogInterface.dismiss()
                    orderHelper.finishConfirm(false)
                    if (orderHelper.orderCallback != null) {
                        orderHelper.orderCallback!!.handleSuccess(issuesResponse)
                    }
                }

            }
            else -> {
                val mainFragment = themeRes as MoreFragment
                val activity = staticLayoutRes as androidx.fragment.app.FragmentActivity
                val service = modeRes as Service
                // On a finishing fragment nothing happens and the dialog stays open.
                if (!mainFragment.isFinishing) {
                    dialogInterface.dismiss()
                    val dialog = ProgressDialog.show(activity, "", AppContainer.peekInstance().context.getText(R.string.dlg_processing))
                    // Sends a DELETE for the current account, then runs BackgroundTask with mode
                    // 1; TaskRunnable then closes the progress dialog.
                    val request = RestRequest(service, "v1/accounts/current").delete()
                    // ignoreElement drops the response body, andThen starts the task only after
                    // the DELETE completes, and an error skips both the task and TaskRunnable.
                    val observer = request.ignoreElement()
                        .andThen(io.reactivex.rxjava3.core.Completable.fromAction(BackgroundTask(service, 1)))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(TaskRunnable(mainFragment, dialog, 1))
                    // Held in the fragment's composite so it can be disposed with the fragment's
                    // other subscriptions.
                    mainFragment.compositionDisposable.add(observer)
                }

            }
        }
    }

}
