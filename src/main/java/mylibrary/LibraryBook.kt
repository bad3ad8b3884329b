package mylibrary

/** The library's book item: callers name MyLibraryBookItem under this name. */
typealias LibraryBook = MyLibraryBookItem
