package app.account;

import android.text.TextUtils;

import analytics.CompositeAnalyticsTracker;
import app.catalog4.DateFormats;
import app.di4.AppContainer;
import app.di4.ComponentHolder;
import java.text.SimpleDateFormat;
import java.util.Objects;
import app.config.UserSettings;

public final class VersionChecker {
    public static volatile VersionChecker instance;
    public long sessionStartTime;
    public int startedActivities;
    public UserSettings settings;
    public CompositeAnalyticsTracker appEvents;

    public VersionChecker() {
        AppContainer orCreate = AppContainer.peekInstance();
        Objects.requireNonNull(orCreate);
        ComponentHolder.component.inject(this);
        UserSettings userSettings = this.settings;
        // The stored value is split on "|" and its first part is compared with the running
        // version.
        String string = userSettings.prefs.getString("current_version_installed_time", null);
        SimpleDateFormat simpleDateFormat = DateFormats.DATE_FORMAT;
        // The stored value starts with the version it was recorded for; refresh it when that differs
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split("\\|");
            if (!userSettings.config.version.equals(split[0])) {
                userSettings.updateVersionInstalledTime();
            }
        } else {
            userSettings.updateVersionInstalledTime();
        }
    }

    /**
     * Double-checked lazy init; the field is volatile, and the second null check under the lock
     * prevents two instances from being created.
     */
    public static VersionChecker getInstance() {
        if (instance == null) {
            synchronized (VersionChecker.class) {
                if (instance == null) {
                    instance = new VersionChecker();
                }
            }
        }
        return instance;
    }
}
