/*
 * Callback invoked with a fragment manager, a back-stack fragment and a context; when that
 * fragment is an AuthorizationFragment it unregisters the route listener from the router and
 * removes the held fragment through its routerFragment.
 */
package authorization

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evsanor.pressreader.android.core.RouterFragment
import logging.Logger
import app.utils.FragmentCallbacks

internal class FragmentRouteCallback(
        private val router: RouterFragment,
        private val route: FragmentCallbacks,
        private val fragment: AuthorizationFragment
) :
        (FragmentManager, Fragment, Context) -> Unit {
    override fun invoke(fragmentManager: FragmentManager, backStackFragment: Fragment, context: Context) {
        if (backStackFragment is AuthorizationFragment) {
            router.removeBackStackListener(route)
            try {
                fragment.routerFragment?.apply {
                    removeFragment(fragment)
                }
            } catch (e: NullPointerException) {
                Logger.d(e)
            }
        }
    }
}
