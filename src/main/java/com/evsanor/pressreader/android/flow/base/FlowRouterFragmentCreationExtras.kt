/*
 * Resolves the lazy owner and returns its default creation extras, or empty extras when the owner
 * has no default factory.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal fun Lazy<ViewModelStoreOwner>.getFlowRouterViewModelCreationExtras(): CreationExtras {
    val owner = value
    return (owner as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
