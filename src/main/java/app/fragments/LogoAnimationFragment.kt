/*
 * Inflates the layout whose id arrives in the layoutId argument. If that layout holds all four
 * expected views, it shrinks the powered-by view on small screens and registers a
 * CenterOnPreDrawListener with the gradient background and both logos.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

class LogoAnimationFragment : BaseFragment2() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val v: View = inflater.inflate(args.getInt("layoutId"), container, false)
        val v1 = v.findViewById<View>(R.id.powered_by_pressreader)
        val v2 = v.findViewById<View>(R.id.logo)
        val v3 = v.findViewById<View>(R.id.logo2)
        val v4 = v.findViewById<View>(R.id.gradient_background)
        // A layout missing any one of the four views is returned as inflated, with no scaling and
        // no listener.
        if (v1 == null || v2 == null || v3 == null || v4 == null) {
            return v
        }
        if (DeviceUtils.isSmallScreen()) {
            v1.scaleX = 0.9f
            v1.scaleY = 0.9f
        }
        // Added on each onCreateView call, with the gradient background passed first and then the
        // two logo views.
        v.viewTreeObserver.addOnPreDrawListener(CenterOnPreDrawListener(v4, v2, v3))
        return v
    }

    companion object
}
