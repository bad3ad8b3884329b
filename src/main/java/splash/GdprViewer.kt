package splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.viewer.BaseFragment
import app.viewer.BaseFragment2
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.MainViewModel
import com.evsanor.zubeteandroid.R

/**
 * The consent screen of the first launch: the privacy text and the button that accepts it.
 */
class GdprViewer : BaseFragment() {

    interface Listener {
        fun onGdprAccepted()
        fun onSplashCompleted()
    }

    var listener: Listener? = null

    /** A screen the launch flow opened over this one (the onboarding intro) finished: the flow goes on. */
    override fun onFragmentResult(fragment: BaseFragment2, resultCode: Int, data: Intent?): Boolean {
        listener?.onSplashCompleted()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Once the consent is accepted this screen only holds the launch flow's place: it shows nothing.
            if (AppContainer.peekInstance().userSettings.preferences.getBoolean(MainViewModel.GDPR_ACCEPTED, false)) return@apply
            // While it asks, it is opaque and takes the touches, so that the screens and the bar beneath neither show nor take a finger.
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(TextView(context).apply {
                id = R.id.consent_dialog_content
                setText(R.string.gdpr_banner_content)
            })
            addView(Button(context).apply {
                id = R.id.consent_dialog_ok
                setText(R.string.btn_ok)
                setOnClickListener { (it.parent as ViewGroup).run { removeAllViews(); background = null; isClickable = false }; listener?.onGdprAccepted() }
            })
        }
    }
}
