package app.article2

import androidx.fragment.app.Fragment

/** Supplies the fragment itself as the view model owner. */
class FragmentOwnerLambda(
    val fragment: Fragment,
) : Function0<Fragment> {
    /**
     * Returns the same fragment on every call.
     */
    override fun invoke(): Fragment = fragment
}
