/*
 * On click, has the BookmarksFragment show a collection, passing the stored service, string and
 * possibly null Collection.
 */
package app.obdeto

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class ProfileClickListener(val type1: BookmarksFragment, val type2: Service, val listener: String, val type: Collection?): View.OnClickListener {
    override fun onClick(view: View?) {
        type1.showCollection(type2,
            listener,
            type
        )
    }
}
