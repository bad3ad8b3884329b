/*
 * Calls the supplier on each invocation and casts the result to ViewModelStoreOwner; null or any
 * other class makes the cast throw.
 */
package app.fragment.listeners

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda(
    private val supplier: () -> Any?
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return supplier() as ViewModelStoreOwner;
    }
}
