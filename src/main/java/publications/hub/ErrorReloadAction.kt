/*
 * Reloads the hub's sections whenever invoked, ignoring the resource it receives.
 */
package publications.hub

import app.account.Resource

internal class ErrorReloadAction(
    private val parent: PublicationsHubViewModel2
) : (Resource<*>) -> Unit {

    override fun invoke(p1: Resource<*>) {
        parent.loadSections()
    }

}
