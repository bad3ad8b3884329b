package app.fragment.listeners

/**
 * Empty block passed to setBackstack.
 */
object BackstackLambda : (androidx.fragment.app.FragmentTransaction) -> Unit {
    /**
     * Deliberately empty; the backstack needs no extra setup here.
     */
    override fun invoke(p1: androidx.fragment.app.FragmentTransaction) {

    }
}
