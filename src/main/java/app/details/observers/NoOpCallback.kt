/*
 * A callback taking a fragment manager, fragment and context, whose invocation does nothing.
 */
package app.details.observers

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object NoOpCallback : (FragmentManager, Fragment, Context) -> Unit {
    override fun invoke(
        fm: FragmentManager,
        f: Fragment,
        context: Context
    ) {
    }
}
