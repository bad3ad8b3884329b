/*
 * Splash screen fragment that shows either a static logo or a Lottie animation, chosen from the
 * app configuration, together with sign-in and try-for-free buttons whose clicks go to a
 * SplashListener. The animation is started or resumed on attach, view-state restore and resume,
 * and paused on pause. The host moves the screen between its two states by calling showProgress
 * and showButtons, and results from child fragments are forwarded to the listener.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import device.DeviceUtils
import app.di4.AppContainer
import app.viewer.BaseFragment2
import app.viewer.ChildResultHandler
import com.airbnb.lottie.LottieAnimationView
import com.evsanor.zubeteandroid.R

open class SplashFragment2 : BaseFragment2(), ChildResultHandler {
    /**
     * Set by the host; while it is null, button clicks do nothing and child results are reported
     * as unhandled.
     */
    var listener: SplashListener? = null
    val settings = AppContainer.peekInstance().appConfiguration
    /**
     * Read once when the fragment is built, so it decides the logo mode for the fragment's whole
     * life.
     */
    val lottieEnabled = settings.features.lottieEnabled

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is attached to storage here; the overlay refresh that follows does nothing
        // while the fragment has no view yet.
        activity?.let {
            AppContainer.peekInstance().storage.attachActivity(it)
        }
        refreshLottieOverlay()
    }

    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        refreshLottieOverlay()
        super.onViewStateRestored(savedInstanceState)
    }

    final override fun onResume() {
        super.onResume()
        refreshLottieOverlay()
    }

    final override fun onPause() {
        super.onPause()
        // Pausing leaves the progress above zero, so a later refresh resumes from that point
        // instead of starting over.
        view?.findViewById<LottieAnimationView?>(R.id.logo_lottie_overlay)?.let {
            it.pauseAnimation()
        }
    }

    // Starts the logo animation when it has not run yet, otherwise resumes it if it is paused
    fun refreshLottieOverlay() {
        if (!lottieEnabled) {
            return
        }
        view?.findViewById<LottieAnimationView?>(R.id.logo_lottie_overlay)?.let {
            // A progress of exactly 0f counts as not started, so the animation plays from the
            // beginning with a listener added; any other progress only resumes it when it is not
            // already running.
            val isStopped = it.progress == 0f
            if (isStopped) {
                if (lottieEnabled) {
                    view?.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)
                        ?.apply {
                            addAnimatorListener(
                                NoOpAnimatorListener()
                            )
                            playAnimation()
                        }
                }
            } else if (!it.isAnimating) {
                it.resumeAnimation()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        // Exactly one of the static logo and the animation overlay is visible, depending on
        // lottieEnabled.
        view.findViewById<View>(R.id.logo1).setVisibility(if (lottieEnabled) View.GONE else View.VISIBLE)
        view.findViewById<View>(R.id.logo_lottie_overlay).setVisibility(if (lottieEnabled) View.VISIBLE else View.GONE)
        // On compact devices the powered-by image is scaled to 90% on both axes.
        if (DeviceUtils.isCompactDevice()) {
            val imageView = view.findViewById<ImageView>(R.id.powered_by_pressreader)
            imageView.setScaleX(0.9f)
            imageView.setScaleY(0.9f)
        }
        view.findViewById<View>(R.id.splash_try_for_free).setOnClickListener { listener?.onTryForFree() }
        view.findViewById<View>(R.id.splash_sign_in).setOnClickListener { listener?.onSubscribe() }
        val captionText = getResources().getString(R.string.onboarding_splash_text)
        // The layout's caption is replaced only when the resource text has at least one character,
        // and the caption view is looked up as nullable.
        if (captionText.length > 0) {
            val heading: TextView? = view.findViewById(R.id.caption)
            heading?.text = captionText
        }
        return view
    }

    override fun onChildResult(fragment: BaseFragment2, requestCode: Int, resultData: Intent?): Boolean {
        // Returns true only when a listener exists and it reports the result as handled.
        return listener?.run { onChildResult(fragment, requestCode, resultData) } == true
    }

    open fun showProgress() {
        view?.let {
            // A center logo with no layout transition sets needToChooseFreeTrial: the buttons
            // become INVISIBLE and keep their space, and the powered-by image is hidden. Otherwise
            // the buttons are GONE and the image is shown.
            val needToChooseFreeTrial = it.findViewById<RelativeLayout>(R.id.center_logo).layoutTransition == null
            it.findViewById<View>(R.id.caption).visibility = View.INVISIBLE
            it.findViewById<View>(R.id.splash_sign_in).visibility = if (needToChooseFreeTrial) View.INVISIBLE else View.GONE
            it.findViewById<View>(R.id.splash_try_for_free).visibility = if (needToChooseFreeTrial) View.INVISIBLE else View.GONE
            it.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
            it.findViewById<View>(R.id.powered_by_pressreader).visibility = if (needToChooseFreeTrial) View.GONE else View.VISIBLE
        }
    }

    open fun showButtons() {
        view?.let {

            it.findViewById<View>(R.id.caption).visibility = View.VISIBLE
            it.findViewById<View>(R.id.splash_sign_in).visibility = View.VISIBLE
            // The try-for-free button is hidden when the configuration says the user is already
            // subscribed.
            it.findViewById<View>(R.id.splash_try_for_free).visibility = if (settings.subscription.isAlreadySubscribe) View.GONE else View.VISIBLE
            it.findViewById<View>(R.id.progressBar).visibility = View.GONE
            it.findViewById<View>(R.id.powered_by_pressreader).visibility = View.GONE
            val buttonsView = it.findViewById<ViewGroup>(R.id.buttons_view)
            // Either container may have no layout transition; when one is present, it gets a
            // TransitionRemovalListener bound to that container.
            val transition = buttonsView.layoutTransition
            transition?.addTransitionListener(TransitionRemovalListener(buttonsView));
            val logoView = it.findViewById<ViewGroup>(R.id.center_logo)
            val logoTransition = logoView.layoutTransition;
            logoTransition?.addTransitionListener(TransitionRemovalListener(logoView));
        }
    }

    /**
     * Host callbacks for the splash screen: the try-for-free button calls onTryForFree, the
     * sign-in button calls onSubscribe, and child results go to onChildResult.
     */
    interface SplashListener {
        fun onSubscribe()
        fun onTryForFree()
        fun onBack()
        fun onChildResult(fragment: BaseFragment2, requestCode: Int, data: Intent?): Boolean
        fun onDismiss2()
    }

    companion object {
    }
}
