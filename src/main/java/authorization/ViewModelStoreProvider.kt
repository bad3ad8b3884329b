/*
 * Returns the view-model store of the lazily resolved owner, reading the lazy value each time it
 * is invoked.
 */
package authorization

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = viewModelLazy.value.viewModelStore
}
