package bookmarks

import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** The collection lists a bookmarks screen can be opened with. */
object BookmarksOption {
    /** No list of its own: the screen shows the user's collections as loaded. */
    @JvmField val Default: List<Collection>? = null
}
