/*
 * A shared click listener whose onClick only copies FilterPopup's static selectedIndex into a
 * local variable.
 */
package app.ui;

import android.view.View;

import com.evsanor.pressreader.android.view.FilterPopup;

public final class FilterClickListener implements View.OnClickListener {
    public static final FilterClickListener INSTANCE = new FilterClickListener();

    @Override
    public final void onClick(View view) {
        int selectedIndex = FilterPopup.selectedIndex;
    }
}
