/*
 * Writes each new popup title into the toolbar's title text.
 */
package collections

import android.widget.TextView
import androidx.lifecycle.Observer
import com.evsanor.zubeteandroid.R

/** Shows the popup's title in its toolbar. */
class CollectionTitleUpdater(private val fragment: CollectionsPopupFragment) : Observer<String> {
    override fun onChanged(value: String) {
        // Does nothing while there is no toolbar or no title view.
        fragment.toolbar?.findViewById<TextView>(R.id.oem_collections_title)?.text = value
    }
}
