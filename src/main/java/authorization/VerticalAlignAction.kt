package authorization

import android.view.View

class VerticalAlignAction(
    private val anchor: View,
    private val useViewY: Boolean,
    private val target: View
) : () -> Unit {
    override fun invoke() {
        val coords = IntArray(2)
        anchor.getLocationInWindow(coords)
        // Picks the view's y property or its window-relative position, which can differ when
        // parents are offset.
        val anchorY = if (useViewY) {
            anchor.y
        } else {
            coords[1].toFloat()
        }
        // Centres vertically on the anchor by subtracting half the target's height.
        target.y = anchorY + anchor.height / 2 - target.height / 2
    }
}
