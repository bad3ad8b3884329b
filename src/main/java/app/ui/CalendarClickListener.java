/*
 * Shared stateless click listener; onClick only reads CalendarView.DEFAULT_FLAG into a local and
 * takes no further action, so any number of views can reuse INSTANCE.
 */
package app.ui;

import android.view.View;

import com.evsanor.pressreader.android.view.CalendarView;

public final class CalendarClickListener implements View.OnClickListener {
    public static final CalendarClickListener INSTANCE = new CalendarClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int flag = CalendarView.DEFAULT_FLAG;
    }
}
