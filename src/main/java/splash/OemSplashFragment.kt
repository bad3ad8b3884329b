package splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.viewer.BaseFragment
import com.evsanor.zubeteandroid.R

/**
 * The configured splash screen: the app's name for a moment, then the launch flow goes on.
 */
class OemSplashFragment : BaseFragment() {

    var listener: GdprViewer.Listener? = null

    private val complete = Runnable { listener?.onSplashCompleted() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(TextView(inflater.context).apply { setText(R.string.app_name) })
            setOnClickListener { complete.run() }
        }

    override fun onResume() {
        super.onResume()
        view?.postDelayed(complete, SPLASH_MILLIS)
    }

    override fun onPause() {
        view?.removeCallbacks(complete)
        super.onPause()
    }

    companion object {
        const val SPLASH_MILLIS = 1500L
    }
}
