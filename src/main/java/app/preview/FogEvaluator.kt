/*
 * Moves a rectangle between two RectF values as an animation runs. On each frame it repaints a
 * shared fog bitmap as a half-dark layer with a rounded hole over the current rectangle, then
 * invalidates the fog ImageView so it redraws.
 */
package app.preview

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

class FogEvaluator(val pagePreviewFog: ImageView, val fogBitmap: Bitmap) :
    TypeEvaluator<RectF> {

    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        val left = startValue.left
        // Each edge moves linearly with fraction, and toInt truncates the offset toward zero: left
        // 10 to 50 at fraction 0.33 gives 10 + 13 = 23.
        val currentLeft = left + ((endValue.left - left) * fraction).toInt()
        val top = startValue.top
        val currentTop = top + ((endValue.top - top) * fraction).toInt()
        val right = startValue.right
        val currentRight = right + ((endValue.right - right) * fraction).toInt()
        val bottom = startValue.bottom
        val currentBottom = bottom + ((endValue.bottom - bottom) * fraction).toInt()
        val rect = RectF(currentLeft, currentTop, currentRight, currentBottom)

        // redraw the fog with a rounded hole over the current rectangle
        val path = Path()
        path.addRoundRect(rect, 4f, 4f, Path.Direction.CW)
        val canvas = Canvas(fogBitmap)
        // The whole bitmap is cleared first so the previous frame's hole does not remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        // clipOutPath exists from API 26; older versions get the same clip that leaves out the
        // hole by using XOR with the path.
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.clipOutPath(path)
        } else {
            canvas.clipPath(path, Region.Op.XOR)
        }
        // Alpha 136 of 255 paints black at about half opacity, and only outside the hole.
        canvas.drawARGB(136, 0, 0, 0)
        pagePreviewFog.invalidate()

        return rect
    }


}
