/*
 * Returns the ViewModelStore of the lazily resolved owner, running the lazy initializer on first
 * call.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

inline fun Lazy<ViewModelStoreOwner>.viewModelStore(): ViewModelStore {
    return value.viewModelStore
}
