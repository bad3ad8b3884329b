/*
 * Routes a dialog click by kind: 0 confirms the order, 1 hands off to DialogClickHandler, 2 goes
 * back to the main screen, and any other kind calls themeRes as a (DialogInterface, Int) function.
 */
package app.account

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main
import app.navigation.BaseRouter
import app.di4.AppContainer

class DialogClickListener(private val themeRes: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di : DialogInterface, id : Int) {
        when (kind) {
            0 -> (themeRes as OrderHelper).finishConfirm(true)
            1 -> DialogClickHandler(themeRes, 1).onClick(di, id)
            2 -> {
                val main = themeRes as Main
                di.dismiss()
                val navigationController: BaseRouter = AppContainer.peekInstance().navigationController
                navigationController.openMain(main)
                // Cleared after navigating so main keeps no reference to the closed dialog.
                main.pendingDialog = null
            }
            else -> {
                val callback = themeRes as (DialogInterface, Int) -> Unit
                callback.invoke(di, id)
            }
        }
    }

}
