/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call runs the lazy
 * initializer.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

inline fun Lazy<ViewModelStoreOwner>.flowRouterViewModelStore(): ViewModelStore {
    return value.viewModelStore
}
