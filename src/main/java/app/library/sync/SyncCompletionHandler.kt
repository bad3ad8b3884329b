/*
 * Removes the held library item from the local library once the mapped Unit result arrives.
 */
package app.library.sync

import app.consumers.MyLibraryItem

@Suppress("DEPRECATION")
class SyncCompletionHandler : Function1<Unit, Unit> {
    val field: MyLibraryItem
    constructor(consumerMyLibraryItem: MyLibraryItem) {
        field = consumerMyLibraryItem;
    }
    override fun invoke(p1: Unit): Unit {
        field.removeFromLibrary()
    }
}
