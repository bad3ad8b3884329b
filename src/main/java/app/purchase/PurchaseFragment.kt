/*
 * Builds the premium landing screen in code, with no layout file: a vertical LinearLayout holding
 * a title, a subscribe button and a cancel button.
 */
package app.purchase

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
 * The premium landing: what a subscription gives, the way to the payment options, and a way out.
 */
class PurchaseFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.premium_landing_title) })
            addView(Button(context).apply {
                setText(R.string.premium_landing_subscribe)
                // The fragment's own arguments, which may be null, go to the payment options
                // unchanged, so that screen starts from the same extras this one got.
                setOnClickListener { pageController.openPaymentOptions(dialogRouter, arguments) }
            })
            addView(Button(context).apply {
                setText(R.string.btn_cancel)
                // Cancel only closes this screen through the base fragment's finish and starts
                // nothing else.
                setOnClickListener { finish() }
            })
        }
    }
}
