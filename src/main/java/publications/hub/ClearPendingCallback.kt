/*
 * On a successful resource, the shared pending callback runs once and is then cleared. Resources
 * that are not a success leave it waiting for a later call.
 */
package publications.hub

import app.account.Resource
import app.account.isSuccess
import java.util.concurrent.atomic.AtomicReference

class ClearPendingCallback(
    private val pending: AtomicReference<(() -> Unit)?>
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        if (resource.isSuccess) {
            pending.get()?.invoke()
            pending.set(null)
        }
    }
}
