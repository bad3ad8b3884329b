/*
 * Touches, key presses and onResume decide whether to stay awake; setScreenAwake sets the
 * keep-screen-on flag and schedules idleCheckTask on the main handler for the moment the idle
 * timeout would run out. When it fires, the task clears the flag or reschedules itself if a newer
 * interaction moved the deadline. onPause clears the flag and dismisses any download dialog.
 * onStart and onStop count started activities in the shared VersionChecker to detect foreground
 * and background transitions and to record first-run, crash-version and long-session flags in
 * preferences.
 */
package app.newspaper.ui;

import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import app.account.NetworkUtils;
import app.account.NewspaperAccess;
import app.account.VersionChecker;
import on.EventBus;
import app.consumers.MyLibraryItem;
import device.DeviceUtils;
import app.di4.AppContainer;
import logging.Logger;
import app.prefs.PreferenceUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import app.config.UserSettings;
import threading.MainHandler;
import androidx.appcompat.app.AppCompatDelegate;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.zubeteandroid.R;

import java.util.Objects;

/**
 * Base activity that keeps the screen on while the user interacts with it and
 * lets it turn off again after the idle timeout from the user settings.
 */
public class IdleTimeoutActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Event type that onCreate subscribes to on the EventBus when productEvents is enabled; it
     * carries no data.
     */
    public static final class Placeholder {
    }

    /**
     * Class of the most recently resumed activity.
     */
    public static Class lastActivityClass;

    /**
     * Whether setScreenAwake last set FLAG_KEEP_SCREEN_ON; it starts false, so the first call with
     * true always takes effect.
     */
    public boolean screenAwake;

    /**
     * Placeholder-event subscription from onCreate; it stays null when productEvents is off and is
     * disposed in onDestroy.
     */
    public Disposable subscription;

    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * True between onPause and onResume; runWithDownloadWarning shows no dialog while it is set.
     */
    public boolean paused;
    /**
     * Time of the last touch or key press, starting at construction; the idle deadline is this
     * value plus getIdleTimeoutMillis().
     */
    public long lastInteractionTime = System.currentTimeMillis();

    /**
     * Sets the DayNight base theme, then maps the stored themeMode ordinal to the app-wide night
     * mode: LIGHT means never night, DARK means always night, and any other value follows the
     * system.
     */
    public final void applyThemeMode() {
        setTheme(R.style.Theme_Pressreader_Base_DayNight);

        int modeOrdinal = AppContainer.peekInstance().getUserPreferences().themeMode;

        if (modeOrdinal == UserSettings.ThemeMode.LIGHT.ordinal()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (modeOrdinal == UserSettings.ThemeMode.DARK.ordinal()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Only a NewspaperView gets the idle timeout from user preferences; every other activity gets
     * 0, which disables the idle check and leaves the flag to the keepScreenOn feature.
     */
    public final long getIdleTimeoutMillis() {
        if (this instanceof NewspaperView) {
            return AppContainer.peekInstance().getUserPreferences().idleTimeoutMillis;
        } else {
            return 0L;
        }
    }

    /**
     * Runs the action, or first asks for confirmation of a large download when a
     * mobile connection is available. Returns {@code true} if the dialog was shown.
     */
    public final boolean runWithDownloadWarning(Runnable action, MyLibraryItem issue) {
        boolean promptShown = false;

        if (!isFinishing() && !paused && issue != null) {
            // If a dialog is already showing, no second prompt is made and the action runs at once
            // below.
            if (dialog == null || !dialog.isShowing()) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // getNetworkInfo(0) asks for the mobile network; a prompt is possible only when
                // that network exists and the configuration is not wifi-only.
                if (!AppContainer.peekInstance().getAppConfiguration().downloads.wifiOnly
                        && ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(0) != null) {
                    Objects.requireNonNull(AppContainer.peekInstance().getUserPreferences());

                    // Remote-only issues never get the prompt.
                    if (NetworkUtils.canUseWifiOnly() && !issue.isRemoteOnly) {
                        ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
                        View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.download_using_wifi_only, null);

                        CheckBox wifiOnly = dialogView.findViewById(R.id.checkbox);
                        wifiOnly.setChecked(AppContainer.peekInstance().getUserPreferences().isWifiOnlyDownload());

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(dialogContext, R.style.Theme_Pressreader_Info_Dialog_Alert);
                        builder.setTitle(R.string.downloading_large_file);
                        builder.setView(dialogView);
                        builder.setNegativeButton(R.string.btn_cancel, new ArticlesResultObserver(issue));
                        // Proceed receives the checkbox, issue and action; once the dialog is
                        // shown, promptShown stops the action from running here.
                        builder.setPositiveButton(R.string.proceed, new DialogClickListener(wifiOnly, issue, action, 0));

                        dialog = builder.create();
                        dialog.show();
                        promptShown = true;
                    }
                }
            }
        }

        if (!promptShown) {
            // Failures in the action are logged and reported as a crash rather than thrown to the
            // caller.
            try {
                action.run();
            } catch (Throwable t) {
                Logger.logError(t);
                AppContainer.peekInstance().reporter.reportCrash(t);
            }
        }

        return promptShown;
    }

    public final void markUserActivity() {
        lastInteractionTime = System.currentTimeMillis();

        // Only lastInteractionTime changes on most touches, because setScreenAwake ignores an
        // unchanged state; a running timeout is still extended, since idleCheckTask recomputes the
        // deadline from that field when it fires.
        boolean shouldStayAwake = getIdleTimeoutMillis() > 0L || AppContainer.peekInstance().getAppConfiguration().features.keepScreenOn;
        setScreenAwake(shouldStayAwake);
    }

    public final void setScreenAwake(boolean awake) {
        // Repeated calls, such as one per touch, return here without clearing the flag or
        // rescheduling the check.
        if (awake == screenAwake) {
            return;
        }
        screenAwake = awake;

        // Any pending idle check is removed on each state change, so a new one is never scheduled
        // beside an old one.
        MainHandler.get().removeCallbacks(this.idleCheckTask);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (awake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // With keepScreenOn the flag stays set and no idle check is scheduled.
            if (!AppContainer.peekInstance().getAppConfiguration().features.keepScreenOn) {
                Handler handler = MainHandler.get();
                Runnable runnable = this.idleCheckTask;
                // The delay is the time left until the deadline, at least 1 ms; e.g. last touch at
                // 10 000, timeout 60 000 and now 30 000 give 40 000 ms, and a deadline already
                // passed gives 1.
                long delay = Math.max(1L, (this.lastInteractionTime + this.getIdleTimeoutMillis()) - System.currentTimeMillis());
                handler.postDelayed(runnable, delay);
            }
        }
    }

    /**
     * Fires at the computed deadline, measures the real idle time, and either clears the flag or
     * reschedules itself when a later interaction moved the deadline.
     */
    public Runnable idleCheckTask = new Runnable() {

        @Override
        public void run() {
            // A timeout of 0, as in every activity that is not a NewspaperView, ends the check
            // without rescheduling.
            if (isFinishing() || getIdleTimeoutMillis() <= 0L) {
                return;
            }

            MainHandler.get().removeCallbacks(this);
            // Math.abs keeps the idle time non-negative if the clock moved backwards.
            long idleFor = Math.abs(System.currentTimeMillis() - lastInteractionTime);

            if (idleFor >= getIdleTimeoutMillis()) {
                // This also resets screenAwake, so the next touch sets the flag again.
                setScreenAwake(false);
            } else {
                // Same deadline formula as setScreenAwake; e.g. with a 60 s timeout, a touch 20 s
                // after the previous one moves the next check 20 s later.
                MainHandler.get().postDelayed(this, Math.max(1L, (IdleTimeoutActivity.this.lastInteractionTime + IdleTimeoutActivity.this.getIdleTimeoutMillis()) - System.currentTimeMillis()));
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        markUserActivity();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppContainer.getInstance(getApplicationContext());

        // A new tracker is registered for each created activity; ActivityTracker unregisters it
        // when this activity is destroyed.
        this.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(this));

        // Force portrait on narrow-screen devices
        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Placeholder events are observed on the main thread only when productEvents is enabled;
        // otherwise subscription stays null.
        if (AppContainer.peekInstance().getAppConfiguration().features.productEvents) {
            subscription = EventBus.bus.toObservable(Placeholder.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EditorActionListener(this, 0));
        }
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.dispose();
        }

        try {
            super.onDestroy();
        } catch (NullPointerException | IllegalStateException npe) {
            Logger.Delegate logger = Logger.instance;
            logger.log("SuppressedException");
            logger.report(npe);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        markUserActivity();

        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ise) {
            Logger.logError(ise);
        }

        return false;
    }

    @Override
    public void onPause() {
        // Clearing the flag and the pending check here lets the screen turn off while the activity
        // is not in front; onResume sets it again.
        setScreenAwake(false);
        paused = true;

        // The dialog is dismissed and dropped, so the next runWithDownloadWarning builds a new
        // one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        AppContainer.peekInstance().getCoreService().refresh();

        supportInvalidateOptionsMenu();

        // lastInteractionTime is not reset here, so if the deadline passed while paused the check
        // runs after 1 ms and clears the flag at once unless the user touches first.
        boolean shouldStayAwake = getIdleTimeoutMillis() > 0L || AppContainer.peekInstance().getAppConfiguration().features.keepScreenOn;
        setScreenAwake(shouldStayAwake);
    }

    @Override
    public void onStart() {
        VersionChecker checker = VersionChecker.getInstance();

        // The first started activity begins a new foreground session
        if (++checker.startedActivities == 1) {
            checker.sessionStartTime = System.currentTimeMillis();

            // When app_background is still false at the start of a session after the first run, so
            // the last session never reached its final onStop, the current app version is stored
            // under unhandled_crash_app_version.
            if (!checker.settings.prefs.getBoolean("app_background", false) && checker.settings.prefs.getBoolean("app_first_run", false)) {
                UserSettings settings = checker.settings;
                settings.prefs.edit().putString("unhandled_crash_app_version", settings.buildInfo.appVersion).apply();
            }

            // First run is detected and marked before app_background is reset to false below.
            if (!checker.settings.prefs.getBoolean("app_first_run", false)) {
                checker.appEvents.onFirstRun();
                PreferenceUtils.putBoolean(checker.settings.prefs, "app_first_run", true);
            }

            // onStop sets this back to true when the last started activity stops.
            PreferenceUtils.putBoolean(checker.settings.prefs, "app_background", false);
        }

        NewspaperAccess.updateLastTime(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        NewspaperAccess.updateLastTime(this);

        VersionChecker checker = VersionChecker.getInstance();
        int started = checker.startedActivities;
        // The guard keeps the counter from going below zero when onStop runs without a matching
        // onStart.
        if (started > 0) {
            checker.startedActivities = started - 1;
        }

        if (checker.startedActivities == 0) {
            if (!checker.settings.prefs.getBoolean("had_long_session", false)) {
                long now = System.currentTimeMillis();
                long sessionStart = checker.sessionStartTime;

                // Sessions longer than five minutes count as long
                if (now - (sessionStart == 0L ? System.currentTimeMillis() : sessionStart) > 300000L) {
                    PreferenceUtils.putBoolean(checker.settings.prefs, "had_long_session", true);
                }
            }

            // The next onStart reads this to see that the last session reached its final onStop.
            PreferenceUtils.putBoolean(checker.settings.prefs, "app_background", true);
        }
    }

    @Override
    public final void setTitle(int resId) {
        super.setTitle(resId);

        // The title is mirrored to the action bar only when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Readies the window before the content view is set: an activity that says it is full screen
     * gets the whole screen, without the status bar.
     */
    public void configureWindow() {
        if (isFullscreenActivity()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Whether the activity takes the whole screen; false unless a subclass says so.
     */
    public boolean isFullscreenActivity() {
        return false;
    }

    /**
     * Whether this activity should lock to portrait. By default every device
     * that is not a tablet is locked; subclasses can override this.
     */
    public boolean shouldForcePortrait() {
        return !DeviceUtils.isTablet();
    }
}
