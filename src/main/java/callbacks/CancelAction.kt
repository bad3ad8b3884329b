package callbacks

import com.evsanor.pressreader.android.oem.Main

/** Leaving the authorization dialog without signing in closes the app. */
class CancelAction(private val main: Main) : Runnable {
    override fun run() {
        main.finish()
    }
}
