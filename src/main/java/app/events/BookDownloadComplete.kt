/*
 * Data-class event wrapping one library item; equality follows that item's own equality.
 */
package app.events

import app.consumers.MyLibraryItem

data class BookDownloadComplete(val myLibraryItem: MyLibraryItem)
