/*
 * Reloads the hub's sections whenever invoked, ignoring the integer resource it receives.
 */
package publications.hub

import app.account.Resource

internal class ReloadAction2(
    private val parent: PublicationsHubViewModel2
) : (Resource<Int>) -> Unit {

    override fun invoke(p1: Resource<Int>) {
        parent.loadSections()
    }

}
