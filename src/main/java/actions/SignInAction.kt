package actions

import com.evsanor.pressreader.android.oem.Main

/** Opens the sign-in screen from the main activity's authorization dialog. */
class SignInAction(private val main: Main) : Runnable {
    override fun run() {
        main.navigationController.openAuthorization(main.dialogRouterFragment, null, main.loginRequestCode)
    }
}
