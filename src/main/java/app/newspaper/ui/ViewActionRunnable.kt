/*
 * Runs one of three view actions by mode: mode 0 closes every drawer and throws if the drawer
 * layout is null, mode 1 runs the search box's filter runnable, and any other mode hides a video
 * view's control panel.
 */
package app.newspaper.ui

import android.view.View
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.search.SearchAutoComplete
import com.evsanor.pressreader.android.view.VideoView

class ViewActionRunnable(val target: Any, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> (target as NewspaperView).drawerLayout!!.closeDrawers()
            1 -> (target as SearchAutoComplete).filterRunnable.run()
            else -> {
                val videoView = target as VideoView
                val index = VideoView.DEFAULT_STATE
                val view = videoView.mControlPanel
                // GONE also takes the panel out of layout, so the video can use its space.
                view.visibility = View.GONE
            }
        }
    }
}
