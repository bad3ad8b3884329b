/*
 * Wraps a block as a callable type; each invoke runs the block again, with no caching.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.lifecycle.ViewModelStoreOwner

class FlowRouterFragmentOwner(private val block: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = block()
}
