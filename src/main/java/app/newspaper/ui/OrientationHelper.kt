package app.newspaper.ui

import android.content.Context
import android.view.OrientationEventListener
import android.view.WindowManager
import com.evsanor.pressreader.android.NewspaperView

/**
 * Follows the device's rotation for the reader. A turn by 180 degrees brings no configuration
 * change, so the reader lays its pages out again here whenever the display rotation moves on.
 */
class OrientationHelper(context: Context, private val view: NewspaperView) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN || view.isFinishing) return
        val rotation = (view.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        if (rotation != view.lastOrientation) {
            view.lastOrientation = rotation
            NewspaperView.onGlobalLayoutChanged(view)
        }
    }
}
