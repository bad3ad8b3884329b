/*
 * Callback run when issue date info arrives for an OrderFragment. It does not read the passed
 * info. Instead it refreshes the calendar, rebinds the thumbnail from the holder's state for the
 * fragment's subscriptions, and sets the issue date text. Every view lookup goes through
 * owner.view, so no view is touched while the fragment has none.
 */
package app.fragments

import com.evsanor.pressreader.android.ui.OrderFragment

import android.widget.TextView
import app.library2.BaseUrlHolder
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.zubeteandroid.R
import app.autodownload.dialog.NewspaperItemBase

class IssueDateUpdater(
    private val owner: OrderFragment,
    private val issueInfoSource: BaseUrlHolder
) : Function1<IssueDateInfo, Unit> {
    override fun invoke(result: IssueDateInfo) {
        val view = owner.view
        if (view != null)
            view.findViewById<CalendarView>(R.id.calendarView)?.refreshCalendar()

        // Computed even when the fragment has no view, in which case the safe calls below drop the
        // result.
        val info: NewspaperItemBase = issueInfoSource.thumbnailState(owner.subscriptions)
        owner.view
            ?.findViewById<OrderThumbnailView>(R.id.thumbnailView)
            ?.bindModel(info)

        owner.view
            ?.findViewById<TextView>(R.id.issue_date)
            ?.text = issueInfoSource.issueDateText()
    }
}
