package app.article2

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily resolved owner. */
class ViewModelStoreLambda(
    val lazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Reading the value resolves the owner on first call; later calls reuse it.
        return lazy.value.viewModelStore
    }
}
