package ui

import android.content.Intent
import app.newspaper.ui.IdleTimeoutActivity
import app.viewer.BaseFragment

/**
 * The base of the app's host activities: the idle-timeout activity with the hooks the launch flow
 * and the hosted fragments call back into.
 */
abstract class BaseActivity : IdleTimeoutActivity() {

    /** Applies the theme mode before the content view is set. */
    fun initActivity() {
        applyThemeMode()
    }

    /** Closes the host, as a fragment that ends the app's flow asks. */
    open fun finishHost() {
        finish()
    }

    /** A hosted fragment finished with a result; true when the activity handled it. */
    open fun onFragmentResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean = false

    /** Hands an activity result on to where it was asked for. */
    open fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }
}
