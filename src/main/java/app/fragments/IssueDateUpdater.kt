package app.fragments

import android.widget.TextView
import app.library2.BaseUrlHolder
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.zubeteandroid.R
import thumbnail.ThumbnailState

/**
 * Refreshes calendar, thumbnail and issue date after issue date info arrives.
 */
class IssueDateUpdater(
    private val owner: OemOrderFragment,
    private val issueInfoSource: BaseUrlHolder
) : Function1<IssueDateInfo, Unit> {
    override fun invoke(result: IssueDateInfo) {
        // Each view lookup tolerates a detached fragment, so nothing is touched without a view.
        val view = owner.view
        if (view != null)
            view.findViewById<CalendarView>(R.id.calendar_view)?.refreshCalendar()

        // The thumbnail state is computed even when no view exists.
        val info: ThumbnailState = issueInfoSource.thumbnailState(owner.subscription)
        owner.view
            ?.findViewById<OrderThumbnailView>(R.id.thumbnailView)
            ?.bind(info)

        owner.view
            ?.findViewById<TextView>(R.id.issue_date)
            ?.text = issueInfoSource.issueDateText()
    }
}
