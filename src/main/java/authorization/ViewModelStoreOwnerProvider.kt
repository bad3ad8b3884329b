/*
 * Casts the supplied object to ViewModelStoreOwner; an object that is not an owner throws
 * ClassCastException at invoke time.
 */
package authorization

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(private val provider: () -> Any) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}
