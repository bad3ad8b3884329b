package splash

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.viewer.BaseFragment
import com.evsanor.zubeteandroid.R

/**
 * The welcome screen of the first launch: go on with the set-up, or straight to the home screen.
 * Either answer closes it first, so the launch flow goes on from the screen beneath.
 */
class WelcomeFragment : BaseFragment() {

    interface Listener {
        fun onContinue()
        fun onOpenHome()
    }

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Opaque and taking the touches, so that the screens and the bar beneath neither show nor take a finger.
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(TextView(context).apply { setText(R.string.app_name) })
            addView(Button(context).apply {
                setText(R.string.btn_continue)
                setOnClickListener { routerFragment?.popFragment(); listener?.onContinue() }
            })
            addView(Button(context).apply {
                setText(R.string.navigation_home)
                setOnClickListener { routerFragment?.popFragment(); listener?.onOpenHome() }
            })
        }
    }
}
