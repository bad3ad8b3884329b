package app.radio.ui

import androidx.lifecycle.ViewModelStoreOwner
import authorization.ViewModelStores

/**
 * Resolves the store from the lazy owner only when invoked, so the owner is not created until
 * first needed.
 */
class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<Any?> {
    override fun invoke(): Any? {
        return ViewModelStores.requireViewModelStore(owner, "owner.viewModelStore")
    }
}
