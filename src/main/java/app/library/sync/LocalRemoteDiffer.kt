/*
 * Compares local library books with remote items by cid, turning each remote id into a string
 * before comparing.
 */
package app.library.sync

import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import mylibrary.LibraryBook

@Suppress("DEPRECATION")
class LocalRemoteDiffer : Function2<List<LibraryBook>, List<MyLibraryBookSingleItem>, Pair<List<MyLibraryBookSingleItem>, Set<String>>> {
    constructor() {
    }
    // Removes local books that are no longer remote and collects remote ids missing locally
    override fun invoke(p1: List<LibraryBook>, p2: List<MyLibraryBookSingleItem>): Pair<List<MyLibraryBookSingleItem>, Set<String>> {
        for (book in p1)
            // A local book whose book is null never matches and is removed.
            if (!p2.any { book.book?.getCid() == it.id.toString() }) { book.removeFromLibrary() }
        // The LinkedHashSet keeps remote order and drops duplicate ids.
        val  itemsToSync = LinkedHashSet<String>()
        for (item in p2)
            if (!p1.any { item.id.toString() == it.getCid() }) { itemsToSync.add(item.id.toString()) }
        // With local cids {1,2} and remote ids {2,3}, book 1 is removed and the set is {"3"},
        // returned with the full remote list.
        return Pair(p2, itemsToSync)
    }
}
