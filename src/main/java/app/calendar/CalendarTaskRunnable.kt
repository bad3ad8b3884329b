package app.calendar

import com.evsanor.pressreader.android.view.CalendarView

/**
 * Mode 0 expects a Runnable and any other mode a CalendarView; other types fail the cast.
 */
class CalendarTaskRunnable(val target: Any, val mode: Int): Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val callback = target as Runnable
                callback.run()
            }
            else -> {
                val view = target as CalendarView
                view.refreshCalendar()
            }
        }

    }
}
