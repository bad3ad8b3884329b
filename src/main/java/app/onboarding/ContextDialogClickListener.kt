/*
 * Dialog button handler whose kind picks the action. Kind 0 only dismisses the dialog. Any other
 * kind opens home through the router fragment found for the stored Context, which must be a
 * Context, and then dismisses.
 */
package app.onboarding

import android.content.Context
import android.content.DialogInterface

import app.navigation.Navigator

class ContextDialogClickListener: DialogInterface.OnClickListener {
    val context: Any?
    val kind: Int

    constructor(context: Any?, kind: Int){
        this.context = context
        this.kind = kind
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if(this.kind == 0){
            dialog.dismiss()
        }else{
            app.di4.AppContainer.peekInstance().getRouter().openHome(Navigator.getRouterFragment(context as Context))
            dialog.dismiss()
        }
    }
}
