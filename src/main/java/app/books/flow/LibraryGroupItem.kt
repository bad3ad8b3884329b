package app.books.flow

import app.consumers.MyLibraryItem

/** One entry of My Library as the library screens show it: the issue it stands for. */
class LibraryGroupItem(@JvmField val item: MyLibraryItem?) {
    val myLibraryItem: MyLibraryItem?
        get() = item
}
