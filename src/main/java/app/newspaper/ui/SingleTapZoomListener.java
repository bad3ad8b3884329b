package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;

import menu.MenuItem2;
import app.prefs.PreferenceUtils;
import app.config.UserSettings;
import app.ui.DropdownPopup;

/**
 * Menu listener that toggles single-tap zoom, keeps the current zoom state, and rebuilds the
 * activity.
 */
public final class SingleTapZoomListener implements MenuItem2.SelectListener {
    public final NewspaperView view;
    public final DropdownPopup request;

    public SingleTapZoomListener(NewspaperView newspaperView, DropdownPopup dropdownPopup) {
        this.view = newspaperView;
        this.request = dropdownPopup;
    }

    @Override // menu.MenuItem2.SelectListener
    public final void onSelect(int i) {
        NewspaperView newspaperView = this.view;
        newspaperView.dismissDialog(this.request);
        UserSettings userSettings = newspaperView.settings;
        // The compound XOR flips the in-memory flag and hands the new value to the stored
        // preference in one step.
        PreferenceUtils.putBoolean(userSettings.prefs, "single_tap_zoom", userSettings.singleTapZoomEnabled ^= true);
        // Copies the current page onto the stored issue before recreate, so the rebuilt view can
        // restore it; this needs the intent to carry an "issue_id" extra.
        newspaperView.issueRepository.getItem(newspaperView.getIntent().getExtras().getString("issue_id")).setZoomLevel(newspaperView.issue.zoomLevel);
        newspaperView.recreate();
    }
}
