/*
 * Handles a dialog button press by type: type 0 opens login for an ErrorDialogPresenter's view,
 * and any other type dismisses the dialog and opens a search query from a RouterFragment target.
 */
package app.dialog2

import android.content.DialogInterface
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.RouterFragment

internal class DialogClickListener(target: Any?, type: Int) : DialogInterface.OnClickListener {

    private val target: Any? = target
    private val type: Int = type

    override fun onClick(dialog: DialogInterface, id: Int) {
        when (type) {
            0 -> {
                val presenter = target as ErrorDialogPresenter
                AppContainer.peekInstance().navigationController.showLogin(presenter.view.context)
            }
            else -> {
                // A null target only dismisses; nothing is opened.
                dialog.dismiss()
                (target as RouterFragment?)
                    ?.let { AppContainer.peekInstance().navigationController.openSearchQuery(it, null) }
            }
        }
    }

}
