/*
 * Chooses one of five click actions by kind, casting target to the type that action needs:
 * finishing authorization, opening the page slider from the toolbar, opening the sources picker,
 * posting a collection edit event, or running a menu item's action. A mismatched kind and target
 * throws ClassCastException.
 */
package authorization

import android.view.View
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.events.ToolbarItem
import app.home.HomeFragment
import editing.CollectionEditEvent
import on.EventBus
import menu.MenuItem2

class TargetClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                target as AuthorizationFragment
                with(AuthorizationFragment) {
                    target.finishWithResult(2, false)
                }
            }
            1 -> {
                target as PageViewToolbar
                // The clicked view is passed along with the action, so v may reach the toolbar's
                // handler.
                target.postAction(ToolbarItem.ToolbarAction.PageSlider, v)
            }
            2 -> {
                target as HomeFragment
                with(HomeFragment) {
                    target.openSourcesPicker()
                }
            }
            3 -> {
                target as Collection
                // State 0 asks the collection edit dialog to delete the collection.
                EventBus.post(CollectionEditEvent(0, target))
            }
            else -> {
                target as MenuItem2
                target.action.execute()
            }
        }
    }
}
