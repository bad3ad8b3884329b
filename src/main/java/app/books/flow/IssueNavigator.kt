package app.books.flow

import android.content.Intent
import com.evsanor.pressreader.android.NewspaperView
import ui.BaseActivity

/** Opens an issue in the reader from an activity. */
object IssueNavigator {
    /** Opens the issue with that id (nothing when there is no activity or id); productId names the purchase it came from. */
    @JvmStatic
    fun openIssue(activity: BaseActivity?, issueId: String?, productId: String?) {
        if (activity == null || issueId == null) return
        activity.startActivity(
            Intent(activity, NewspaperView::class.java).putExtra("issue_id", issueId).putExtra("product_id", productId)
        )
    }
}
