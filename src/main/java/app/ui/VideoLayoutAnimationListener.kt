/*
 * Animation update listener tied to one animator and video view. Each frame reads the animator's
 * current value and touches the video view's mViewParams.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoView

class VideoLayoutAnimationListener(val animator: ValueAnimator, val layoutParams: ViewGroup.MarginLayoutParams,
                                   val videoView: VideoView,
                                   val screenSize: Point) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // The cast needs a float-valued animator, such as one from ValueAnimator.ofFloat; other
        // value types throw ClassCastException.
        val value: Float = animator.animatedValue as Float
        // Throws UninitializedPropertyAccessException while mViewParams is not set
        videoView.mViewParams
    }

}
