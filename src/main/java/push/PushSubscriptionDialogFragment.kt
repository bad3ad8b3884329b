package push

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
 * Asks on the first launch whether the reader wants push notifications. The answer closes it with
 * its result: 0 for yes, 1 for no (the launch flow's onboarding result, see Main).
 */
class PushSubscriptionDialogFragment : BaseFragment() {

    interface Listener {
        fun onProceed()
        fun onDismissed()
    }

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Opaque and taking the touches, so that the screens and the bar beneath neither show nor take a finger.
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(TextView(context).apply { setText(R.string.push_subscription_question) })
            addView(Button(context).apply {
                setText(R.string.btn_yes)
                setOnClickListener { finishWithTargetController(ANSWER_YES) }
            })
            addView(Button(context).apply {
                setText(R.string.btn_no)
                setOnClickListener { finishWithTargetController(ANSWER_NO) }
            })
        }
    }

    companion object {
        const val ANSWER_YES = 0
        const val ANSWER_NO = 1
    }
}
