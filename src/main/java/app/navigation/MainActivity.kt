package app.navigation

import android.content.Intent
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * An activity that hosts the app's router stacks: the main router and the dialog router, and
 * takes the results of fragments opened for a result.
 */
interface MainActivity {
    fun mainRouter(): RouterFragment? = null
    fun dialogRouter(): RouterFragment? = null
    fun getMainRouter(): RouterFragment? = mainRouter()
    fun getDialogRouter(): RouterFragment? = dialogRouter()
    fun getHostRouterFragment(): RouterFragment? = getDialogRouter()

    /** The fragment on top of the dialog router, if any. */
    fun getCurrentDialog(): BaseFragment2? = getDialogRouter()?.topBaseFragment

    fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun handleFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) =
        onRouterActivityResult(requestCode, resultCode, data)
}
