/*
 * Wraps a target in a Consumer3 whose action is picked by caseIndex when it is built. Indices 0 to
 * 5 call the target as a one-argument function with the received value. Any other index treats the
 * target as a CollectionEditDialog and the value as a BookmarkCollectionsAdapter, then installs
 * and shows it.
 */
package app.analytics2

import app.translation.CollectionEditDialog
import app.seltanix.collections.BookmarkCollectionsAdapter
import functions.Consumer3

class CallbackConsumer(
    private val target: Any,
    private val caseIndex: Int,
) : Consumer3<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (caseIndex) {
            // Cases 0 to 5 forward the value to a wrapped function
            0, 1, 2, 3, 4, 5 -> {
                // This cast checks only that target is a function; a wrong parameter type would
                // fail when invoke runs.
                val callback = target as (Any?) -> Any?
                callback.invoke(value)
            }
            else -> {
                // Every index outside 0 to 5, negative ones included, reaches this branch; a
                // target or value of another type throws ClassCastException here.
                val fragment = target as CollectionEditDialog
                val adapter = value as BookmarkCollectionsAdapter
                fragment.adapter = adapter
                fragment.bookmarkList.setAdapter(adapter)
                fragment.showBookmarks()
            }
        }
    }
}
