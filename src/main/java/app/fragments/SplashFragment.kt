/*
 * Splash screen that switches between a progress state and a buttons state. onCreateView inflates
 * the layout with the logo drawable cleared and the progress bar and powered-by view hidden. It
 * routes try-for-free clicks to onTryForFree and sign-in clicks to onSubscribe on the inherited
 * listener. showProgress and showButtons then flip the logo, caption, buttons and progress bar,
 * and child results are forwarded to the same listener.
 */
package app.fragments

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import android.os.Bundle

class SplashFragment : SplashFragment2() {

    /**
     * Loads the logo drawable only when showing it and clears it otherwise, and does nothing if
     * the fragment view or logo1 is absent.
     */
    fun showLogoImage(visibility: Int) {
        val view = view?.findViewById<ImageView>(R.id.logo1)
        if (view != null) {
            view.visibility = visibility
            if (visibility == View.VISIBLE)
                view.setImageResource(R.drawable.logo)
            else
                view.setImageDrawable(null)
        }
    }

    override fun showProgress() {
        val view = view
        if (view != null) {
            // A center_logo container with no layout transition is treated as portrait. There the
            // buttons turn INVISIBLE and keep their space, otherwise they turn GONE.
            val isPortrait = view
                .findViewById<RelativeLayout>(R.id.center_logo)
                .layoutTransition == null
            showLogoImage(View.INVISIBLE)
            view.findViewById<View>(R.id.caption).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.splash_sign_in)
                .visibility = if (isPortrait) View.INVISIBLE else View.GONE
            view.findViewById<View>(R.id.splash_try_for_free)
                .visibility = if (isPortrait) View.INVISIBLE else View.GONE
            view.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        }
    }

    override fun showButtons() {
        val view = view
        if (view != null) {
            showLogoImage(View.VISIBLE)
            view.findViewById<View>(R.id.caption).visibility = View.VISIBLE
            view.findViewById<View>(R.id.splash_sign_in).visibility = View.VISIBLE
            view.findViewById<View>(R.id.splash_try_for_free).visibility = View.VISIBLE
            // The progress bar is GONE here, so it takes no space while the buttons are shown.
            view.findViewById<View>(R.id.progressBar).visibility = View.GONE
            // A container without a layout transition is skipped; a listener is added on
            // each call.
            view
                .findViewById<ViewGroup>(R.id.buttons_view)
                .also { it.layoutTransition?.addTransitionListener(TransitionDetachListener(it)) }
            view
                .findViewById<ViewGroup>(R.id.center_logo)
                .also { it.layoutTransition?.addTransitionListener(TransitionDetachListener(it)) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        with(view) {
            // The logo starts with no drawable, and showLogoImage sets it once the buttons state
            // is shown.
            findViewById<ImageView>(R.id.logo1).setImageDrawable(null)
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            findViewById<View>(R.id.powered_by_pressreader).visibility = View.GONE
            findViewById<View>(R.id.splash_try_for_free)
                .setOnClickListener { listener?.onTryForFree() }
            findViewById<View>(R.id.splash_sign_in)
                .setOnClickListener { listener?.onSubscribe() }
        }
        return view
    }

    /**
     * With no listener the child result is reported as unhandled by returning false.
     */
    override fun onChildResult(child: BaseFragment2, requestCode: Int, result: Intent?): Boolean {
        return listener?.onChildResult(child, requestCode, result) ?: false
    }

    companion object
}
