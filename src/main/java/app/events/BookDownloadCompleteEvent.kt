package app.events

import app.consumers.MyLibraryItem

/** Posted when a book starts downloading its licence file. */
class BookDownloadCompleteEvent(val item: MyLibraryItem)
