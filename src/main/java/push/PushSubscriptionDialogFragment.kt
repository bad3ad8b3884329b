package push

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
 * Asks on the first launch whether the reader wants push notifications.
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
            addView(TextView(context).apply { setText(R.string.push_subscription_question) })
            addView(Button(context).apply {
                setText(R.string.btn_yes)
                setOnClickListener { listener?.onProceed() }
            })
            addView(Button(context).apply {
                setText(R.string.btn_no)
                setOnClickListener { listener?.onDismissed() }
            })
        }
    }
}
