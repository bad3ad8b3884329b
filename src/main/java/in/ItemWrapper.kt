/*
 * Holds one MyLibraryItem in a read-only property and adds nothing else.
 */
package `in`

import app.consumers.MyLibraryItem

class ItemWrapper(val item: MyLibraryItem)
