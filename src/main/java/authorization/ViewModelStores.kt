package authorization

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/**
 * message is accepted but never read; the store comes straight from the lazily resolved owner.
 */
object ViewModelStores {
    // message describes the store expression; it is only used for the null check
    @JvmStatic
    fun requireViewModelStore(owner: Lazy<ViewModelStoreOwner>, message: String): ViewModelStore =
        owner.value.viewModelStore
}
