package app.callbacks

import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import com.evsanor.pressreader.android.oem.Main

import app.account.BasePresenter

/**
 * The adapter serves two unrelated interfaces, and each override casts callback to its own type,
 * so an instance only works for the interface whose type matches callback.
 */
class CallbackAdapter(val callback: Any?) : ICardListener, BasePresenter.OnCancelCallback {
    override fun checkDialogAndRefresh() {
        val main = callback as Main
        // The dialog is shown again when it exists but is hidden and also when none exists yet, so
        // it is only skipped while already showing.
        main.internetDialog?.let { dialog ->
            if (!dialog.isShowing) {
                main.showInternetRequiredDialog()
            }
        } ?: main.showInternetRequiredDialog()
    }

    override fun onCardUpdate() {
        BaseFeedCardView.b(callback as BaseFeedCardView<*>)
    }
}
