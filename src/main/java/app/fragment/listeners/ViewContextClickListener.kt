package app.fragment.listeners

import android.view.View
import feedback.Feedback

/**
 * Starts the feedback mail to customer service from the view's context.
 */
class ViewContextClickListener(
    private val view: View,
    private val owner: MoreFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        Feedback.send(view.context, null)
    }
}
