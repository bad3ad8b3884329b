/*
 * Wraps a one-argument function and a kind into a Consumer3. Whatever the kind, every branch
 * invokes the function with the received value and drops its result, so the kind never changes
 * what accept does.
 */
package app.analytics2

import com.evsanor.pressreader.android.ui.OrderFragment
import app.autodownload.dialog.MyLibraryItemThumbnail
import functions.Consumer3

/**
 * Unlike the sibling consumers, the target is already typed as a function, so accept performs no
 * cast that could fail. Exceptions thrown by the function propagate to the caller.
 */
class Function1Consumer(val function: Function1<Any?, Any?>, val kind: Int) : Consumer3<Any?> {
    override fun accept(data: Any?) {
        when (kind) {
            2 -> {
                val block = function
                block.invoke(data)
            }
            1 -> {
                val block = function
                block.invoke(data)
            }
            4 -> {
                val block = function
                val companion = OrderFragment.Companion
                block.invoke(data)
            }
            5 -> {
                val block = function
                block.invoke(data)
            }
            0 -> {
                val block = function
                block.invoke(data)
            }
            6 -> {
                val block = function
                block.invoke(data)
            }
            else -> {
                val block = function
                val defaultState = MyLibraryItemThumbnail.DEFAULT_STATE
                block.invoke(data)
            }
        }
    }
}
