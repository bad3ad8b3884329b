package app.util

import app.consumers.MyLibraryItem

/** A library item was selected or deselected in edit mode. */
class SelectionEvent(val item: MyLibraryItem, val selected: Boolean)
