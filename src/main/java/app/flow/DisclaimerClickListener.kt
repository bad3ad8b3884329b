/*
 * Click handler that ignores the clicked view and shows an alert, built in the anchor view's
 * context, whose message is the fragment's translation disclaimer string.
 */
package app.flow

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer

class DisclaimerClickListener(private val anchorView: View, private val fragment: FlowFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val notificationHelper = AppContainer.getInstance().notificationHelper
        val context = anchorView.context
        val message = fragment.getString(R.string.translation_disclaimer)
        notificationHelper.showAlert(context, "", message).show()
    }
}
