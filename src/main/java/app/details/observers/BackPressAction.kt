/*
 * Runs the host activity's back press when invoked, and does nothing once the fragment is
 * detached.
 */
package app.details.observers

class BackPressAction(
    private val fragment: PublicationsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.activity?.onBackPressed()
    }
}
