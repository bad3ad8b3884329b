/*
 * One click listener class serves several screens, and kind decides how the untyped target is cast
 * and what a click does. The actions are going back from account details, posting the toolbar
 * title action, navigating home, scrolling the page slider and closing a comments thread. A target
 * that does not match its kind fails the cast with ClassCastException.
 */
package account

import android.view.View
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import app.di4.AppContainer
import app.events.ToolbarItem
import app.home.MultipleRssHomeFragment

class ViewClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as AccountDetailsFragment
                fragment.activity?.onBackPressed()
            }
            1 -> {
                val toolbar = target as PageViewToolbar
                toolbar.postAction(ToolbarItem.ToolbarAction.Title, null)
            }
            2 -> {
                val fragment = target as MultipleRssHomeFragment
                val navigationController = AppContainer.peekInstance().navigationController
                navigationController.navigateToHome(fragment.routerFragment, false)
            }
            3 -> {
                val sliderView = target as PageSliderView
                sliderView.scrollSectionByPage(false)
            }
            else -> {
                val threadView = target as CommentsThreadView
                // The back handler is posted when the view is attached; if the view is detached or
                // post returns false, the handler runs immediately instead.
                if (!(threadView.isAttachedToWindow && threadView.post(threadView.backPressHandler))) {
                    threadView.backPressHandler.run()
                }
            }
        }
    }
}
