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
        // Centres vertically on the anchor, but subtracts half the target's width, not its height.
        target.y = anchorY + anchor.height / 2 - target.width / 2
    }
}
