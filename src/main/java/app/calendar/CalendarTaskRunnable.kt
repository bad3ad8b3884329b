package app.calendar

import androidx.emoji2.text.f_2
import com.evsanor.pressreader.android.view.CalendarView

/**
 * Mode 0 expects an f_2.b_2 and any other mode a CalendarView; other types fail the cast.
 */
class CalendarTaskRunnable(val target: Any, val mode: Int): Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val callback = target as f_2.b_2
                callback.c()
            }
            else -> {
                val view = target as CalendarView
                view.refresh()
            }
        }

    }
}
