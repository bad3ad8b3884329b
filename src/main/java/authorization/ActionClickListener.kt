/*
 * Dispatches one click on kind, casting target to the type each kind expects; a mismatched pair
 * throws ClassCastException when clicked.
 */
package authorization

import android.view.View
import android.widget.SeekBar

import app.di4.AppContainer
import app.library2.MyLibraryViewModel
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents
import reading.TextSizeSettings

class ActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> with(target as PushNotificationsDialog) {
                pushSettings.requestPostNotifications(requireActivity())
            }
            // Publishes the emptied set so observers of selectedItems see the cleared selection.
            1 -> with(target as MyLibraryViewModel) { selectedSet.clear(); selectedItems.onNext(selectedSet) }
            2 -> with(target as SeekBar) {
                TextSizeSettings.reset()
                // The initialiser still reads the SeekBar's max, giving the midpoint of its max+1
                // positions: max 20 gives 10, max 21 gives 11; the stored offset is added on top.
                val max = (max + 1) / 2
                progress = max + AppContainer.peekInstance().userPreferences.fontSizeOffset
            }
            3 -> (target as ArticleListener).onItemClicked(true)
            else -> with(target as OrderFragment) {
                sendAction(PublicationsEvents.Confirm)
            }
        }

    }
}
