/*
 * On a refresh event, marks the hub as refreshing without reloading data.
 */
package app.hub

import app.article.RefreshEvent

class OnSyncEventHandler(val owner: HubViewModel) : Function1<RefreshEvent, Unit> {
    override fun invoke(event: RefreshEvent) {
        owner.resetState()
    }
}
