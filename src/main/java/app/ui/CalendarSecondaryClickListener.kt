/*
 * Click listener for secondary calendar navigation: it stores its mode as the secondary selection
 * in the calendar state, then switches the table to the view type preceding viewType.
 */
package app.ui

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.view.CalendarView.ViewType

/**
 * Used by [CalendarView] to create click listeners for secondary navigation
 */
class CalendarSecondaryClickListener(val calendarView: CalendarView, val mode: Int,
                                     val table: TableLayout, val viewType: ViewType) : View.OnClickListener {

    override fun onClick(v: View?) {
        calendarView.state.secondarySelection = mode
        calendarView.showViewType(table, viewType.getPreviousViewType())
    }

}
