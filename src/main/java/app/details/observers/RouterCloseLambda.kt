/*
 * Back action for the list toolbar: it pops the current fragment from routerFragment and does
 * nothing when that is null.
 */
package app.details.observers

class RouterCloseLambda(
    private val publicationsFragment: PublicationsListFragment
) : () -> Unit {

    override fun invoke() {
        publicationsFragment.routerFragment?.popFragment()
    }
}
