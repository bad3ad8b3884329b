/*
 * Answers the settings screens from two sources: the configuration (AppConfiguration, plus the
 * live client configuration for translation) decides which sections and options exist, while the
 * user's choices live in UserSettings and its SharedPreferences. Some setters update both the
 * in-memory UserSettings field and the preference key, so the running process and later launches
 * agree; others write only the preference key. Every write goes through apply(), so it reaches
 * disk asynchronously.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import app.config.UserSettings;
import app.di4.AppContainer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.zubeteandroid.R;
import config.AppConfiguration;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The settings screens' view of the user's preferences and of the features the configuration
 * turns on.
 */
public class SettingsRepository {

    private final Context context;
    private final UserSettings userSettings;
    private final AppConfiguration appConfiguration;
    /**
     * The same SharedPreferences object UserSettings holds, taken once here; every key below is
     * written to it.
     */
    private final SharedPreferences prefs;

    public SettingsRepository(Context context, UserSettings userSettings, AppConfiguration appConfiguration) {
        this.context = context;
        this.userSettings = userSettings;
        this.appConfiguration = appConfiguration;
        this.prefs = userSettings.prefs;
    }

    // Sections the configuration turns on

    public boolean isForYouEnabled() { return appConfiguration.features.hasForYou; }
    public boolean isInformationEnabled() { return !appConfiguration.settings.hidden; }
    /**
     * The get-prefixed methods here repeat the is-prefixed ones under a second name.
     */
    public boolean getHasInfo() { return isInformationEnabled(); }
    /**
     * Both must hold: the hotspot feature switched on in the configuration, and hotspots not
     * blocked by the service settings.
     */
    public boolean isHotSpotEnabled() { return appConfiguration.mirovik.enabled && !appConfiguration.serviceSettings.hotspotsBlocked; }
    public boolean getHasHotspot() { return isHotSpotEnabled(); }
    public boolean isRestrictedAccount() { return appConfiguration.serviceSettings.restricted; }
    public boolean isTrialAccount() { return appConfiguration.trialState.isActive; }
    public boolean getHasPublisher() { return appConfiguration.features.multiPublication; }
    /**
     * Smart zoom is offered only when the remote configuration has PDF mode off.
     */
    public boolean getHasSmartZoom() { return !appConfiguration.remote.pdfEnabled; }
    public boolean getHasPelriDor() { return appConfiguration.readerSettings.speechEnabled; }
    public boolean getHasTts() { return appConfiguration.remote.ttsEnabled; }
    /**
     * Full screen and its highlight option are offered whatever the configuration says.
     */
    public boolean getHasFullScreen() { return true; }
    public boolean getHasFullScreenHighlight() { return true; }
    public boolean getHasSleep() { return appConfiguration.features.keepScreenOn; }
    /** Translation is offered where the server's client configuration turns it on (translation.enable). */
    public boolean getHasTranslation() {
        // When the subject's value is null or not a JSON object, there is no translation object
        // and translation counts as off.
        JsonElement config = AppContainer.peekInstance().getClientConfigRepository().getConfigSubject().getValue();
        JsonObject translation = config != null && config.isJsonObject() ? config.getAsJsonObject().getAsJsonObject("translation") : null;
        return translation != null && translation.has("enable") && translation.get("enable").getAsBoolean();
    }
    public boolean getHasDataManagement() { return appConfiguration.storage.enabled; }
    /**
     * The theme picker needs both day and night modes enabled remotely.
     */
    public boolean getHasTheme() { return appConfiguration.remote.dayMode && appConfiguration.remote.nightMode; }

    // Library tabs and lists

    public boolean isAutoDownloadEnabled() { return userSettings.isAutoDownload(); }
    /**
     * Each of these switches defaults to true when its key was never written.
     */
    public boolean shouldShowRecents() { return prefs.getBoolean("show_recents", true); }
    public boolean shouldShowPreviews() { return prefs.getBoolean("show_previews", true); }
    /**
     * Notifications need both the configuration not to disable them and the user's own switch,
     * which defaults to on.
     */
    public boolean areNotificationsEnabled() { return !appConfiguration.notifications.disabled && prefs.getBoolean("notifications_enabled", true); }
    public boolean shouldShowFavorites() { return prefs.getBoolean("show_favorites", true); }
    public void setShowFavorites(boolean show) { prefs.edit().putBoolean("show_favorites", show).apply(); }
    /** The downloads-tab switch is always offered; its own value only says whether the tab shows. */
    public boolean shouldShowDownloadsTab() { return true; }
    public boolean isShowDownloads() { return prefs.getBoolean("show_downloads_tab", true); }
    public void setShowDownloads(boolean show) { prefs.edit().putBoolean("show_downloads_tab", show).apply(); }

    /**
     * The position of the default tab; setSelectedIndex and startScreenIndex use the same key.
     */
    public int getDefaultTabIndex() { return prefs.getInt("default_tab_index", 0); }
    public void setSelectedIndex(int index) { prefs.edit().putInt("default_tab_index", index).apply(); }

    /** The title of the default tab, in the order the settings screen lists the tabs. */
    public String selectedDescription() {
        // The list changes with the For You feature, so the same index names different tabs: index
        // 1 is For You while it is on, and the local store while it is off.
        List<Integer> titles = new ArrayList<>();
        titles.add(R.string.downloaded);
        if (isForYouEnabled()) titles.add(R.string.for_you);
        titles.add(R.string.local_store_title);
        titles.add(R.string.my_publications);
        int index = getDefaultTabIndex();
        // An index out of range falls back to the downloaded title, e.g. 3 saved while For You was
        // on, once For You is off and the list has only three entries.
        return context.getString(index >= 0 && index < titles.size() ? titles.get(index) : R.string.downloaded);
    }

    /**
     * Same stored position as getDefaultTabIndex.
     */
    public int startScreenIndex() { return getDefaultTabIndex(); }

    // Reading

    public boolean isSmartZoom() { return userSettings.isSmartZoomEnabled(); }
    /**
     * Writes only the preference key and leaves the UserSettings object alone, unlike
     * setFullScreen below.
     */
    public void setSmartZoom(boolean enabled) { prefs.edit().putBoolean("smart_zoom", enabled).apply(); }
    public boolean isPelriDor() { return userSettings.isPelriDorEnabled(); }
    public void setPelriDor(boolean enabled) { prefs.edit().putBoolean("pelridor", enabled).apply(); }
    public boolean isTts() { return prefs.getBoolean("use_local_tts", false); }
    public void setTts(boolean enabled) { prefs.edit().putBoolean("use_local_tts", enabled).apply(); }
    public boolean isFullScreen() { return userSettings.fullScreen; }
    /**
     * Updates the live UserSettings field and the stored key together, so the change shows at once
     * and after a restart; the two setters below follow the same pattern.
     */
    public void setFullScreen(boolean enabled) {
        userSettings.fullScreen = enabled;
        prefs.edit().putBoolean("full_screen", enabled).apply();
    }
    public boolean isFullScreenHighlight() { return userSettings.highlightFullScreen; }
    public void setFullScreenHighlight(boolean enabled) {
        userSettings.highlightFullScreen = enabled;
        prefs.edit().putBoolean("highlight_full_screen", enabled).apply();
    }
    public boolean isAccordion() { return userSettings.accordionAuto; }
    public void setAccordion(boolean enabled) {
        userSettings.accordionAuto = enabled;
        prefs.edit().putBoolean("accordion_auto", enabled).apply();
    }

    public List<String> sleepOptions() {
        List<String> options = new ArrayList<>();
        // Each POSTPONE_OPTIONS value becomes its decimal text, in the array's order, so positions
        // line up with sleepIndex.
        for (long minutes : UserSettings.POSTPONE_OPTIONS) options.add(String.valueOf(minutes));
        return options;
    }
    public int sleepIndex() { return userSettings.getPostponeIndex(); }
    public void setSleepIndex(int index) {
        // The index must lie inside POSTPONE_OPTIONS, or the array lookup throws before anything
        // is stored.
        userSettings.postponeSleep = UserSettings.POSTPONE_OPTIONS[index];
        prefs.edit().putLong("postpone_sleep", userSettings.postponeSleep).apply();
    }
    public String getSleepLabel() {
        int index = sleepIndex();
        // A negative index gives an empty label.
        return index >= 0 ? sleepOptions().get(index) : "";
    }

    public List<String> themeOptions() { return userSettings.getThemeValues(); }
    public int themeIndex() { return userSettings.themeIndex; }
    public void setThemeIndex(int index) {
        userSettings.themeIndex = index;
        prefs.edit().putInt("theme", index).apply();
    }
    public String getThemeLabel() {
        List<String> options = themeOptions();
        int index = themeIndex();
        // Both ends of the range are checked here; an out-of-range index gives an empty label.
        return index >= 0 && index < options.size() ? options.get(index) : "";
    }

    public String tipsMessage() {
        // The number of dismissed tips as text; when the key is absent, the empty default set
        // gives "0".
        return String.valueOf(prefs.getStringSet("dismissed_tips", new HashSet<>()).size());
    }

    // Storage

    /** The days after which downloaded issues are removed. */
    public int cleanupIndex() { return userSettings.getAutoCleanupPeriod(); }
    public File storageDirectory() { return userSettings.selectedDir; }
    public void setStorageDirectory(File dir) {
        userSettings.selectedDir = dir;
        // Storing a null string removes the key, so clearing the directory erases the saved path;
        // otherwise the absolute path is kept.
        prefs.edit().putString("selected_dir", dir == null ? null : dir.getAbsolutePath()).apply();
    }
    public boolean isStorageEmpty() {
        File dir = storageDirectory();
        // File.list() returns null for a missing or unreadable directory, so that case counts as
        // empty, and so does an unset directory.
        String[] names = dir == null ? null : dir.list();
        return names == null || names.length == 0;
    }
    public boolean isInternalStorage() { return userSettings.isInternalStorageAllowed(); }
    public void setInternalStorage(boolean allowed) { prefs.edit().putBoolean("internal_memory_confirmed", allowed).apply(); }

    // Debug and info

    public boolean isDebugEnabled() { return userSettings.isDebugMode(); }
    public void setDebugEnabled(boolean enabled) { prefs.edit().putBoolean("debug_mode", enabled).apply(); }
    public boolean isDebugToggleEnabled() { return userSettings.isDebugFlag(); }
    public void setDebugToggleEnabled(boolean enabled) { prefs.edit().putBoolean("debug_flag", enabled).apply(); }
    public void resetDebugSettings() { userSettings.resetDebugFlags(); }
    public void clearDebugLogs() {
        // Only the entries directly inside the logs folder under the app's files directory are
        // deleted; listFiles gives null when the folder is absent, and then nothing is deleted.
        File[] logs = new File(context.getFilesDir(), "logs").listFiles();
        if (logs != null) for (File log : logs) log.delete();
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Puts every user preference back to its default. */
    public void resetAllSettings() {
        // Clears the whole preference file, including font_size_step and server_mode, which
        // TextSizeSettings and DebugRepository write to the same preferences, before
        // userSettings.reset() runs.
        prefs.edit().clear().apply();
        userSettings.reset();
    }

    public void reset() {
        // Same as resetAllSettings.
        resetAllSettings();
    }
}
