/*
 * Touch listener that opens the fragment's main router through the app container's navigation
 * controller when the finger is lifted, passing fromTab as false.
 */
package app.homefeed

import app.obdeto.HomeFeedFragment

import android.view.MotionEvent
import android.view.View
import app.di4.AppContainer

internal class NavigationTouchListener(
    val fragment: HomeFeedFragment
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            AppContainer.peekInstance().navigationController.openMainRouter(fragment.mainRouter, fromTab = false)
        }
        // Every touch is reported as consumed, including down and move events.
        return true
    }
}
