/*
 * Click listener with two roles chosen by kind. For kind 0 it rebinds a newspaper item using the
 * clicked view and the context of the item view. Otherwise it navigates a calendar view in the
 * given view type with an offset of -1.
 */
package app.layout2

import android.content.Context
import android.view.View
import app.autodownload.dialog.NewspaperItemBase
import com.evsanor.pressreader.android.view.CalendarView

class ModelClickListener(private val target: Any,
                         private val argument: Any,
                         private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // kind 0 opens a publication list item, any other value switches a calendar view
        when (kind) {
            0 -> {
                val model = target as NewspaperItemBase
                val itemView = argument as View

                val context: Context = itemView.context
                // v!! throws if the click arrives with a null view.
                model.bindView(context, v!!, true)
            }
            else -> {
                val calendarView = target as CalendarView
                val viewType = argument as CalendarView.ViewType

                calendarView.navigate(viewType, -1)
            }
        }
    }
}
