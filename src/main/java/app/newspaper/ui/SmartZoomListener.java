/*
 * Handles the smart zoom menu item. It closes the dropdown popup, flips the stored smart_zoom
 * preference, and asks the current render view, if there is one, to redraw.
 */
package app.newspaper.ui;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import menu.MenuItem2;
import app.config.UserSettings;
import app.ui.DropdownPopup;

public final class SmartZoomListener implements MenuItem2.SelectListener {
    public final NewspaperView view;
    public final DropdownPopup request;

    public SmartZoomListener(NewspaperView newspaperView, DropdownPopup dropdownPopup) {
        this.view = newspaperView;
        this.request = dropdownPopup;
    }

    @Override // menu.MenuItem2.SelectListener
    public final void onSelect(int i) {
        NewspaperView newspaperView = this.view;
        newspaperView.dismissDialog(this.request);
        UserSettings userSettings = newspaperView.settings;
        // Flips the stored smart zoom preference.
        boolean enabled = !userSettings.isSmartZoomEnabled();
        // apply updates the preferences in memory right away and writes them to disk in the
        // background, so no result comes back.
        userSettings.prefs.edit().putBoolean("smart_zoom", enabled).apply();
        View currentRenderView = newspaperView.getCurrentRenderView();
        // When no render view is current, nothing is redrawn.
        if (currentRenderView != null) {
            currentRenderView.invalidate();
        }
    }
}
