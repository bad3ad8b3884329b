package app.navigation

import android.app.Activity
import android.content.Context

/** Finds the activity behind a context. */
object ActivityHelper {

    /** The activity a context belongs to, unwrapping ContextWrappers; null when there is none. */
    @JvmStatic
    fun getActivity(context: Context?): Activity? = BaseRouter.findActivity(context)
}
