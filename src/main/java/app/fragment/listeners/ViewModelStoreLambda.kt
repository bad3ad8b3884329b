/*
 * Hands the lazy owner and a label string to ViewModelStores.requireViewModelStore and returns
 * whatever that call gives back.
 */
package app.fragment.listeners

import authorization.ViewModelStores

class ViewModelStoreLambda(
    private val lazy: kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : Function0<Any?> {
    override fun invoke(): Any? {
        return ViewModelStores.requireViewModelStore(lazy, "owner.viewModelStore")
    }
}
