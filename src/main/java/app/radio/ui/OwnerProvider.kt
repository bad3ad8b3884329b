/*
 * Casts the provider's result to a store owner, throwing for any other result.
 */
package app.radio.ui

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val provider: () -> Any?) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
