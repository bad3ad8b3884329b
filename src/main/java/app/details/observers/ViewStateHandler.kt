/*
 * On any resource update, whatever its content, rebuilds the host's items and then reapplies its
 * current layout mode.
 */
package app.details.observers

import app.account.Resource

class ViewStateHandler(
    private val host: PublicationsListFragment
) : Function1<Resource<*>, Unit> {

    override fun invoke(resource: Resource<*>) {
        host.updateItems(null)
        host.setLayoutMode(host.layoutMode)
    }
}
