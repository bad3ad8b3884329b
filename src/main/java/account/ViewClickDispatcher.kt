/*
 * Dispatches clicks by kind. Kind 0 opens the catalog in a product list, kind 1 tracks a proceed
 * event and notifies a rail listener, kind 2 forwards to a filter listener, and kind 3 selects all
 * copy-article text, then long-clicks it. Any other kind picks a calendar day; the clicked view
 * must be a TextView tagged with a Date, and titleView keeps the selected day between clicks.
 */
package account

import analytics.AnalyticsEvents
import android.text.Selection
import android.text.Spannable
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.zubeteandroid.R
import java.util.Date
import rail.RailNavigation

class ViewClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = target as ProductListFragment
                c.dispatchAction(PublicationsViewModelContract.Catalog)
            }
            1 -> {
                val c = target as RailNavigation
                // The event is tracked before the listener runs and is tracked even when no
                // listener is set.
                c.analytics.trackEvent(AnalyticsEvents.Category.Books, AnalyticsEvents.Action.Proceed,
                    AnalyticsEvents.Label.Publications)
                c.listener?.onProceed()
            }
            2 -> {
                val c = target as PublicationsFilterView
                c.listener?.onFilterClick()
            }
            3 -> {
                val c = target as CopyArticleView
                val selectable = c.contentView.text as Spannable
                Selection.selectAll(selectable)
                c.contentView.performLongClick()
            }
            else -> {
                // Moves the selection to the clicked day and reports the chosen date
                val c = target as CalendarView
                val clickedText = view as TextView

                val currentTitle = c.titleView
                if (currentTitle != null) {
                    currentTitle.isSelected = false
                    // The old day's style is restored from its own date: today gets the
                    // current-day style, any other date the enabled style.
                    val date = currentTitle.tag as Date
                    if (DateUtils.isToday(date.time)) {
                        currentTitle.setTextAppearance(R.style.CalendarTD_Current)
                    } else {
                        currentTitle.setTextAppearance(R.style.CalendarTD_Enabled)
                    }
                }
                c.titleView = clickedText
                clickedText.isSelected = true
                // The newly chosen day gets the enabled style even when it is today.
                clickedText.setTextAppearance(R.style.CalendarTD_Enabled)

                // Only an inline calendar writes the formatted date into its text field.
                if (c.inline) {
                    val calText = c.calendarText
                    if (calText != null) {
                        calText.text = c.dateFormat
                            .format(clickedText.tag as Date)
                    }
                }
                val popup = c.calendarData
                // The popup is dismissed only while showing; the listener below is notified either
                // way.
                if (popup != null && popup.isShowing) {
                    c.calendarData?.dismiss()
                }
                val listener = c.listener
                listener?.onDateSelected(clickedText.tag as Date)
            }
        }
    }
}
