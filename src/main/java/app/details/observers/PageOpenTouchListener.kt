/*
 * Turns a touch on the view into opening the full catalog through the main router. Every event is
 * claimed, so the view's own touch handling never runs, and the catalog opens only on ACTION_UP.
 */
package app.details.observers

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import app.navigation.BaseRouter

class PageOpenTouchListener(
    private val fragment: PublicationsFragment2,
) : View.OnTouchListener {

    // Consumes every touch; the catalog is opened when the finger is lifted.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.pageController.openCatalog(
                BaseRouter.getMainRouter(fragment.activity),
                false,
                createAllFilter(),
                false
            )
        }
        return true
    }
}
