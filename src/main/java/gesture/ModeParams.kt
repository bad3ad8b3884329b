package gesture

import app.consumers.MyLibraryItem

/** What a flow router needs to switch to a reading mode; PelriDor mode reads its library item. */
open class ModeParams(@JvmField val libraryItem: MyLibraryItem? = null)
