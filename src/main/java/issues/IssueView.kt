package issues

import android.view.View

/** A view of one issue with an action button (open, download or buy) that a click elsewhere can trigger. */
interface IssueView {
    val actionButton: View
}
