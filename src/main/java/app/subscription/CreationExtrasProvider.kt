/*
 * Supplies view-model creation extras from a lazily resolved owner. The owner's default extras are
 * used only when it implements HasDefaultViewModelProviderFactory, and invoking it resolves the
 * lazy owner.
 */
package app.subscription

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val storeOwner = owner.value
        val factoryOwner = storeOwner as? HasDefaultViewModelProviderFactory
        val extras = factoryOwner?.defaultViewModelCreationExtras
        // Fall back to empty extras when the owner supplies none
        return extras ?: CreationExtras.Empty
    }
}
