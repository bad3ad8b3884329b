/*
 * Builds its view in code: a frame holding the banner image, with a click listener on the frame
 * that calls BaseFragment's finish().
 */
package app.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.viewer.BaseFragment
import com.evsanor.zubeteandroid.R

/** A full-screen promotional banner; a tap closes it. */
class BannerFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(ImageView(inflater.context).apply { setImageResource(R.drawable.banner_bg) })
            // The listener sits on the frame, so a tap anywhere on the banner, the image included,
            // reaches it.
            setOnClickListener { finish() }
        }
}
