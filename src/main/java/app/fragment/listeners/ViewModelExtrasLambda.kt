/*
 * Reads the lazy owner, which forces it on first call, and returns its default view-model creation
 * extras when it provides a default factory, otherwise CreationExtras.Empty.
 */
package app.fragment.listeners

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasLambda(
    private val lazy: kotlin.Lazy<Any?>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = lazy.value
        val factoryOwner: HasDefaultViewModelProviderFactory?
        if (owner is HasDefaultViewModelProviderFactory) factoryOwner = owner;
        else factoryOwner = null
        return factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
