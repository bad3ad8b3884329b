/*
 * Forwards the fragment created and attached lifecycle callbacks from a FragmentManager to
 * optional lambdas; a callback whose lambda is unset does nothing.
 */
package app.utils

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    var createAction: ((FragmentManager, Fragment) -> Unit)? = null

    var attachAction: ((FragmentManager, Fragment, Context) -> Unit)? = null
        /**
         * The setter gets its own JVM name so it does not clash with setAttachAction, which takes
         * a non-null lambda.
         */
        @JvmName("assignAttachAction") set

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: android.os.Bundle?) {
        createAction?.invoke(fm, f)
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        attachAction?.invoke(fm, f, context)
    }

    fun setAttachAction(actionBlock: (FragmentManager, Fragment, Context) -> Unit) {
        attachAction = actionBlock
    }
}
