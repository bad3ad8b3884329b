package splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.viewer.BaseFragment

/**
 * A splash made of the app's own splash layout (its id under "layoutId"); the launch flow removes
 * it when it is done.
 */
class LayoutSplashFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = arguments?.getInt("layoutId", 0) ?: 0
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else FrameLayout(inflater.context)
    }
}
