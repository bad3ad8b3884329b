/*
 * Picks the ViewModel factory for a lazily resolved owner: the owner's own default factory when it
 * offers one, otherwise the given fragment's default factory.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

inline fun Lazy<ViewModelStoreOwner>.defaultViewModelProviderFactory(
    fragment: Fragment
): ViewModelProvider.Factory {
    val owner = value
    return (owner as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
