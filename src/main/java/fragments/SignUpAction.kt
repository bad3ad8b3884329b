package fragments

import android.os.Bundle
import com.evsanor.pressreader.android.oem.Main

/** Opens the registration screen from the main activity's authorization dialog. */
class SignUpAction(private val main: Main) : Runnable {
    override fun run() {
        main.navigationController.openRegistration(
            main.dialogRouterFragment,
            Bundle().apply { putBoolean("is_user_signing_up", true) },
            main.signUpRequestCode
        )
    }
}
