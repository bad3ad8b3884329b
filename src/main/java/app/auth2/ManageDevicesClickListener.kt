/*
 * Dialog click handler. Mode 0 opens device management through the presenter's router with the
 * Bundle payload, then dismisses. Other modes set the SettingsFragment's storage directory and
 * update the path shown, without moving files as FeedbackClickListener's matching mode does.
 */
package app.auth2

import android.content.DialogInterface
import android.os.Bundle
import app.navigation.BaseRouter
import app.settings.allviewmodel.SettingsFragment
import java.io.File

/**
 * Mode 0 expects an AuthorizationPresenter target with a Bundle payload. Any other mode expects a
 * SettingsFragment target with a File payload.
 */
class ManageDevicesClickListener : DialogInterface.OnClickListener {

    constructor(target: Any, payload: Any?, mode: Int) : super() {
        this.mode = mode
        this.target = target
        this.payload = payload
    }


    public override fun onClick(dialog: DialogInterface, which: Int) {

        when (this.mode) {
            0 -> {
                ((this.target) as AuthorizationPresenter).userAction.openAuthorizationOrWeb(BaseRouter.getRouterFragment(((this.target) as AuthorizationPresenter).context), (this.payload) as Bundle, true)
                dialog.dismiss()
            }
            else -> {
                val fragment = this.target as SettingsFragment
                val directory = this.payload as File?
                fragment.viewModel.setStorageDirectory(directory)
                fragment.updateStoragePathDescription()
                dialog.dismiss()
            }
        }
    }


    val mode: Int

    val target: Any

    val payload: Any?

}
