/*
 * On click, tells the listener that this collection was opened for this profile id. When the
 * listener is null, clicks do nothing.
 */
package collections

import android.view.View
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class CollectionClickListener(private val listener: CollectionsAdapter.CollectionListener?,
                              private val collection: Collection, private val profileId: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onCollectionOpened(collection, profileId)
    }
}
