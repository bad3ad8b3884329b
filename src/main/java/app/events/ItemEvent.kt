/*
 * Event wrapping one library item; equality is by reference, as it is not a data class.
 */
package app.events

import app.consumers.MyLibraryItem

class ItemEvent(val item : MyLibraryItem)
