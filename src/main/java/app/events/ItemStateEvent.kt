/*
 * Event pairing a library item with one of three state kinds.
 */
package app.events

import app.consumers.MyLibraryItem

class ItemStateEvent(val item: MyLibraryItem, val type: ItemState) {
    enum class ItemState {
        IS_OPENED,
        PDF_READY,
        SAMPLE_REMOVED
    }
}
