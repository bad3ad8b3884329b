/*
 * Function object that always returns the fragment given at construction.
 */
package authorization

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
