package app.library

import app.books.flow.LibraryGroupItem

/** A view of one My Library entry that shows that entry's download progress. */
interface LibraryItemView {
    fun getMyLibraryGroupItem(): LibraryGroupItem?
}
