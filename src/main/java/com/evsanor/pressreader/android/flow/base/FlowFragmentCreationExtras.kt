/*
 * Resolves the lazy owner, running its initializer on first access, and returns its default
 * creation extras, or empty extras when the owner offers no default factory.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal fun Lazy<ViewModelStoreOwner>.getDefaultViewModelCreationExtras(): CreationExtras {
    val owner = value
    return (owner as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
