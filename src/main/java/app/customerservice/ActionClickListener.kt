/*
 * Handles clicks that leave or open the customer service screen: kind 0 asks the router to go back
 * from it, and any other kind opens it from the more screen.
 */
package app.customerservice

import android.view.View
import app.fragment.listeners.MoreFragment
import app.viewer.BaseFragment2

// One listener class serving two screens; kind selects the action.
class ActionClickListener(private val target: BaseFragment2, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> with(this.target as CustomerServiceFragment) {
                routerFragment?.handleBack()
            }
            else -> with(this.target as MoreFragment) {
                // Clearing the stack first puts the new screen right above the first child, and
                // isMasterDetail becomes its hide-toolbar flag.
                childRouterFragment.popToFirstFragment()
                childRouterFragment.addChildFragment(
                    CustomerServiceFragment.newInstance(isMasterDetail)
                )
            }
        }
    }
}
