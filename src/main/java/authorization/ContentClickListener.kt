/*
 * Handles a click by kind: it dismisses a dialog, selects every loaded library item, closes an
 * article view, or sends a search query; target is cast to each kind's type.
 */
package authorization

import android.view.View

import app.library2.MyLibraryViewModel
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents

class ContentClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as PushNotificationsDialog).dismiss()
            1 -> with(target as MyLibraryViewModel) {
                selectedSet.addAll(loadedItems)
                // Republishes the same set, now holding all loaded items, so observers see the
                // full selection.
                selectedItems.onNext(selectedSet)
            }
            2 -> (target as ArticleDetailsView).close()
            else -> with(target as OrderFragment) {
                // The query is okButton's tag when that tag is a String, otherwise an empty
                // string.
                sendAction(PublicationsEvents.SearchQuery(okButton?.tag as? String ?: ""))
            }
        }
    }
}
