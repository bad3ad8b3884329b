package app.callbacks

import com.evsanor.pressreader.android.oem.Main

import app.account.BasePresenter

/**
 * Cancel callback of the connection error dialog on Main: shows the internet-required dialog again.
 */
class CallbackAdapter(val callback: Any?) : BasePresenter.OnCancelCallback {
    fun checkDialogAndRefresh() {
        val main = callback as Main
        // The dialog is shown again when it exists but is hidden and also when none exists yet, so
        // it is only skipped while already showing.
        main.internetDialog?.let { dialog ->
            if (!dialog.isShowing) {
                main.showNoInternetDialog()
            }
        } ?: main.showNoInternetDialog()
    }
}
