/*
 * Handles three clicks chosen by kind; the target is typed as a ViewGroup and cast further for
 * each kind. Kind 0 goes back to sign-in, and kind 1 triggers the hosting activity's back
 * handling. Any other kind switches a VideoView between its two layouts with a 350 ms animation,
 * or, when full screen is forced, only cancels.
 */
package app.listeners

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.navigation.BaseRouter
import app.ui.VideoLayoutAnimationListener
import device.DeviceUtils
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.view.VideoView
import com.evsanor.zubeteandroid.R
import issue.layout.VideoPlayer

class ToolbarClickListener(target: ViewGroup, which: Int) : View.OnClickListener {
    // selects which kind of target this listener handles
    val kind: Int
    val target: ViewGroup
    init { this.kind = which; this.target = target }
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val view = target as CreateAccountView
                val listener = view.listener
                listener?.onBackToSignIn()
            }
            1 -> {
                val view = target as LocalStoreToolBar
                // When no activity is found for the view's context, the click does nothing.
                BaseRouter.getActivity(view.getContext())?.onBackPressed()
            }
            else -> {
                val view = target as VideoView
                // In forced full screen there is no layout animation. The click only reaches the
                // cancel handler, if one is registered, and that handler must be a
                // VideoPlayer.CancelHandler.
                if (view.mForceFullScreen) {
                    if (view.hasCancelListener) {
                        (view.mOnCancelListener as VideoPlayer.CancelHandler).onCancel()
                    }
                } else {
                    // The cast throws unless the layout params are MarginLayoutParams. The
                    // animation listener below changes these same params, using the screen size.
                    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                    val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(350)
                    valueAnimator.interpolator = AccelerateInterpolator()
                    valueAnimator.repeatCount = 0

                    val screenSize = DeviceUtils.getScreenSize(view.context)

                    // mFullScreen still holds the old state here, because it is flipped only at
                    // the end. When leaving normal mode, the current left margin is saved and the
                    // video is made fully opaque.
                    if (!view.mFullScreen) {
                        view.mVideoView.alpha = 1f
                        view.mViewParams.leftMargin = layoutParams.leftMargin
                    }
                    valueAnimator.addUpdateListener(VideoLayoutAnimationListener(valueAnimator, layoutParams, view, screenSize))
                    view.mFullScreenButton.setImageResource(R.drawable.am_fullscreen)
                    // start() returns at once, so the flag below flips while the animation is
                    // still running, and mFullScreen already shows the target state during it.
                    valueAnimator.start()
                    // This runs after the alpha of 1 set above, so keepVideoHidden wins and the
                    // video stays invisible.
                    if (view.keepVideoHidden) view.mVideoView.alpha = 0f
                    view.mFullScreen = !view.mFullScreen
                }
            }
        }
    }
}
