package splash

import android.content.Intent
import android.os.Bundle
import app.viewer.BaseFragment2
import android.view.View
import app.fragments.SplashFragment2

/**
 * The configured splash screen: the splash for a moment, then the launch flow goes on
 * (GdprViewer.Listener.onSplashCompleted of its listener). As a SplashFragment2 it shows what the
 * flow's state asks of a splash: progress, its sign-in buttons, the consent dialog.
 */
class OemSplashFragment : SplashFragment2() {

    private val complete = Runnable { (listener as? GdprViewer.Listener)?.onSplashCompleted() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.postDelayed(complete, SPLASH_MILLIS)
    }

    /** A screen the launch flow opened for this one (the onboarding intro, beneath it) finished: the flow goes on. */
    override fun onFragmentResult(fragment: BaseFragment2, resultCode: Int, data: Intent?): Boolean {
        complete.run()
        return true
    }

    override fun onDestroyView() {
        view?.removeCallbacks(complete)
        super.onDestroyView()
    }

    companion object {
        const val SPLASH_MILLIS = 1500L
    }
}
