package editing

import com.evsanor.pressreader.android.reading.seltanix.model.Collection

/** A step of editing a collection, posted on the event bus; ActionConsumer2 applies it to the edit dialog. */
class CollectionEditEvent(@JvmField val state: Int, @JvmField val collection: Collection)
