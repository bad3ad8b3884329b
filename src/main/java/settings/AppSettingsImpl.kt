/*
 * Implements AppSettings as a facade. Feature and remote flags are read straight from
 * AppConfiguration, user choices are read from UserSettings and saved to its preferences, and
 * library work is delegated to MyLibraryCatalog. Some setters update a UserSettings field and its
 * preference together, while others write only the preference key. The only state held here is the
 * in-memory debug override and the start-activity list, which is fixed at construction.
 */
package settings

import app.autotranslate.AutoTranslationRepository
import config.AppConfiguration
import config.GeneralInfo
import app.config.UserSettings
import app.consumers.ClearLibraryCatalogTask
import app.consumers.MyLibraryCatalog
import on.EventBus
import logging.Logger
import app.prefs.PreferenceUtils
import app.settings2.OnboardingReenabled
import com.evsanor.pressreader.android.core.TaskExecutor
import java.io.File

class AppSettingsImpl internal constructor(
        private val userSettings: UserSettings,
        private val appConfiguration: AppConfiguration,
        private val myLibraryCatalog: MyLibraryCatalog,
        private val translationRepository: AutoTranslationRepository,
        private val generalInfo: GeneralInfo
) : AppSettings {
    /**
     * Kept only in memory and never persisted, so a new instance starts with the override off.
     * isDebugEnabled combines it with the stored debug mode using a logical OR.
     */
    private var debugForced = false

    /**
     * Both remote flags must be on; if either is off, the mode is reported as disabled.
     */
    override fun isDayNightModeEnabled() = appConfiguration.remote.dayMode && appConfiguration.remote.nightMode

    override fun getThemeOptions(): List<String> {
        // Reads entries 0 through 2, so the theme values must hold at least three; any further
        // entries are not offered.
        val values = userSettings.getThemeValues()
        return List(3) { values[it].toString() }
    }

    override fun getThemeIndex(): Int = userSettings.themeIndex

    override fun setTheme(num: Int) {
        // Skips the write when the index is unchanged; otherwise the in-memory index and the
        // "theme" preference are updated together.
        if (userSettings.themeIndex != num) {
            userSettings.themeIndex = num
            userSettings.prefs.edit().putInt("theme", num).apply()
        }
    }

    override fun isPinchZoom(): Boolean = userSettings.isPinchZoom

    override fun setSmartZoom(checked: Boolean) {
        // Writes only the preference and changes no UserSettings field. setUseLocalTts,
        // setNewArticleView and setWifiAccess follow the same pattern.
        PreferenceUtils.putBoolean(userSettings.prefs, "smart_zoom", checked)
    }

    override fun isPdfMode(): Boolean = userSettings.isPdfMode

    override fun getSelectedDir(): File? = userSettings.selectedDir

    override fun setSelectedDir(file: File?) {
        // A null directory removes the key rather than storing a path, so the field and the
        // preference both end up empty.
        userSettings.selectedDir = file
        if (file != null) {
            userSettings.prefs.edit().putString("selected_dir", file.absolutePath).apply()
        } else {
            userSettings.prefs.edit().remove("selected_dir").apply()
        }
    }

    override fun setAccordionAuto(checked: Boolean) {
        // The field and the "show_accordion_auto" preference are set together, as in
        // setHighlightFullScreen and setSingleTapZoom.
        userSettings.accordionAuto = checked
        PreferenceUtils.putBoolean(userSettings.prefs, "show_accordion_auto", checked)
    }

    override fun isDataSaver(): Boolean = userSettings.isDataSaver

    override fun getCacheSizeIndex(): Int = userSettings.getCacheSizeIndex()

    override fun getPostponeOptions(): List<String> {
        // Same pattern as the theme options but with six entries, so the postpone values must hold
        // at least six.
        val values = userSettings.getPostponeValues()
        return List(6) { values[it].toString() }
    }

    override fun getPostponeIndex(): Int = userSettings.getPostponeIndex()

    /**
     * getOrNull followed by toString turns an out-of-range index into the text "null" instead of
     * throwing.
     */
    override fun getPostponeLabel(): String = userSettings.getPostponeValues().getOrNull(userSettings.getPostponeIndex()).toString()

    override fun isCacheFeatureEnabled(): Boolean = appConfiguration.features.cacheEnabled

    /**
     * Uses the same lookup as getPostponeLabel, so an out-of-range theme index also yields "null".
     */
    override fun getThemeName(): String = userSettings.getThemeValues().getOrNull(userSettings.themeIndex).toString()

    override fun isPremium(): Boolean = appConfiguration.serviceSettings.premium

    override fun isStorageEnabled(): Boolean = appConfiguration.storage.enabled

    override fun isHighlightFullScreen(): Boolean = userSettings.highlightFullScreen

    override fun setHighlightFullScreen(checked: Boolean) {
        userSettings.highlightFullScreen = checked
        PreferenceUtils.putBoolean(userSettings.prefs, "show_highlight_full_screen", checked)
    }

    override fun isRestricted(): Boolean = appConfiguration.serviceSettings.restricted

    override fun isSearchEnabled(): Boolean = appConfiguration.remote.searchEnabled

    override fun toggleScreenLock() {
        // Reads the stored value with a default of true and writes its negation, so the first
        // toggle with no stored value saves false. isScreenLockEnabled uses the same default.
        userSettings.prefs.edit().putBoolean("screen_lock", !userSettings.prefs.getBoolean("screen_lock", true)).apply()
    }

    override fun isDebugEnabled(): Boolean = debugForced || userSettings.isDebugMode()

    override fun setUseLocalTts(checked: Boolean) {
        PreferenceUtils.putBoolean(userSettings.prefs, "use_local_tts", checked)
    }

    override fun isSingleTapZoom(): Boolean = userSettings.singleTapZoom

    override fun setSingleTapZoom(checked: Boolean) {
        userSettings.singleTapZoom = checked
        PreferenceUtils.putBoolean(userSettings.prefs, "single_tap_zoom", checked)
    }

    override fun isBookmarksEnabled(): Boolean = appConfiguration.remote.bookmarksEnabled

    override fun setPostponeSleep(index: Int) {
        // The index must fall within UserSettings.POSTPONE_OPTIONS. The chosen value is stored
        // both in the field and as the long "postpone_sleep".
        val currentCacheSize = UserSettings.POSTPONE_OPTIONS[index]
        userSettings.postponeSleep = currentCacheSize
        userSettings.prefs.edit().putLong("postpone_sleep", currentCacheSize).apply()
    }

    override fun resetSettings() {
        // Unlike clearOverrides, this also resets the debug flags, and it posts
        // OnboardingReenabled with 0 rather than 2.
        userSettings.reset()
        userSettings.resetDebugFlags()
        EventBus.post(OnboardingReenabled(0))
    }

    override fun isLibraryEnabled(): Boolean = appConfiguration.remote.libraryEnabled

    override fun setStartActivity(position: Int) {
        // A position outside the list falls back to "MyLibrary". The ask counter is reset to 0 in
        // the same edit.
        val activities = startActivityOptions.getOrNull(position)
        userSettings.prefs.edit()
                .putString("user_start_activity", activities ?: "MyLibrary")
                .putInt("user_start_activity_ask", 0)
                .apply()
    }

    override fun getConfigString(): String = appConfiguration.configString

    /**
     * The newsfeed flag is read once at construction and shifts every later index. With the flag
     * on, position 1 is "Newsfeed"; with it off, position 1 is "LocalStore".
     */
    private val startActivityOptions: List<String> = if (appConfiguration.features.newsfeedEnabled) {
        listOf("MyLibrary", "Newsfeed", "LocalStore", "MyPublications")
    } else {
        listOf("MyLibrary", "LocalStore", "MyPublications")
    }


    override fun getStartActivityIndex(): Int {
        val activityName = userSettings.getStartActivityName()
        // indexOf returns -1 when the stored name is not in the list, for example when "Newsfeed"
        // is stored while the feature is off.
        return startActivityOptions.indexOf(activityName)
    }

    override fun isNewsfeedEnabled(): Boolean = appConfiguration.features.newsfeedEnabled

    override fun clearLibraryCatalog() {
        // The clearing is handed to the shared TaskExecutor as a ClearLibraryCatalogTask; this
        // method does not touch the catalog directly.
        TaskExecutor.shared.execute(ClearLibraryCatalogTask(myLibraryCatalog))
    }

    /**
     * Emptiness is checked on a copy of the catalog items.
     */
    override fun isLibraryEmpty(): Boolean = myLibraryCatalog.copyItems().isEmpty()

    override fun getStartActivityPosition(): Int {
        // Computes the same value as getStartActivityIndex, including -1 for an unknown name.
        val activityName = userSettings.getStartActivityName()
        return startActivityOptions.indexOf(activityName)
    }

    override fun isPdfEnabled(): Boolean = appConfiguration.remote.pdfEnabled

    override fun isSubscriptionRestricted(): Boolean {
        val serviceSettings = appConfiguration.serviceSettings
        // True only when the service is neither restricted nor premium;
        // isSubscriptionRestrictedAlt repeats this check.
        return !serviceSettings.restricted && !serviceSettings.premium
    }

    override fun isScreenLockEnabled(): Boolean = userSettings.prefs.getBoolean("screen_lock", true)

    override fun getGeneralInfoString(): String = generalInfo.infoString

    override fun clearOverrides() {
        userSettings.reset()
        // Both timestamps are set to Long.MIN_VALUE, the smallest long, so any real time compares
        // as later.
        userSettings.setLastSyncTime(Long.MIN_VALUE)
        userSettings.setLastCheckTime(Long.MIN_VALUE)
        EventBus.post(OnboardingReenabled(2))
    }

    override fun isAppTourEnabled(): Boolean = appConfiguration.remote.appTourEnabled

    override fun isCacheEnabled(): Boolean = userSettings.isCacheEnabled

    override fun isTabletMode(): Boolean = appConfiguration.remote.tabletMode

    override fun setNewArticleView(checked: Boolean) {
        PreferenceUtils.putBoolean(userSettings.prefs, "new_article_view", checked)
    }

    override fun setDebugOverride(isChecked: Boolean) {
        // Sets the in-memory override directly; toggleDebugOverride flips the same field.
        debugForced = isChecked
    }

    override fun setSubscriptionCountry(country: String) {
        // The literal "reset" deletes the key instead of being stored as a country.
        if ("reset" == country) {
            userSettings.prefs.edit().remove("subscription_country").apply()
        } else {
            userSettings.prefs.edit().putString("subscription_country", country).apply()
        }
    }

    override fun setFeatureFlag(checked: Boolean) {
        userSettings.setFeatureFlag(checked)
    }

    override fun setDebugFlag(checked: Boolean) {
        userSettings.setDebugFlags(checked, true)
    }

    override fun isDebugFlagSet(): Boolean = userSettings.isDebugFlag()

    override fun setDebugRate() {
        PreferenceUtils.putBoolean(userSettings.prefs, "debug_rate", true)
    }

    override fun toggleDebugOverride() {
        debugForced = !debugForced
    }

    override fun isQuickAccessEnabled(): Boolean = appConfiguration.remote.quickAccessEnabled

    override fun isSubscriptionRestrictedAlt(): Boolean {
        val serviceSettings = appConfiguration.serviceSettings
        return !serviceSettings.restricted && !serviceSettings.premium
    }

    override fun isDebugMode(): Boolean = userSettings.isDebugMode()

    override fun setWifiAccess(checked: Boolean) {
        PreferenceUtils.putBoolean(userSettings.prefs, "data_access_wifi", checked)
    }

    override fun isTtsEnabled(): Boolean = appConfiguration.remote.ttsEnabled

    override fun setCacheSize(index: Int) {
        // The new cache size is applied before the catalog refresh is scheduled.
        userSettings.applyCacheSize(index)
        myLibraryCatalog.scheduleRefresh()
    }

    override fun isScreenLockFeatureEnabled(): Boolean = appConfiguration.features.screenLockEnabled

    override fun clearHotspot() {
        // Clears every key in the "Hotspot" preferences file, not just a single entry.
        userSettings.getSharedPreferences("Hotspot").edit().clear().apply()
    }

    override fun clearSecondaryPreferences() {
        userSettings.secondaryPrefs.edit().clear().apply()
    }

    override fun isTranslationEnabled(): Boolean = translationRepository.isEnabled
    override fun isMyPublicationsEnabled(): Boolean = appConfiguration.features.myPublicationsEnabled
    override fun isWifiOnly(): Boolean = userSettings.isWifiOnly


    // Stores the value as a long, a float or a boolean, whichever parses first
    override fun setOverride(key: String, value: String) {
        // For example, "42" is stored as a long. "1.5" fails the long parse and is stored as a
        // float. "TRUE" fails both and is stored as boolean true. "abc" fails all three and is
        // stored as a string. Each failed attempt is logged before the next one runs.
        try {
            userSettings.prefs.edit().putLong(key, java.lang.Long.parseLong(value)).apply()
        } catch (ignored: NumberFormatException) {
            Logger.logError(ignored)
            try {
                userSettings.prefs.edit().putFloat(key, java.lang.Float.parseFloat(value)).apply()
            } catch (ignore: NumberFormatException) {
                Logger.logError(ignore)
                try {
                    // Boolean.parseBoolean maps any text other than "true" to false, so other
                    // words are rejected here by throwing, which sends them to the string branch.
                    if (!value.equals("true", ignoreCase = true) && !value.equals("false", ignoreCase = true)) throw NumberFormatException(value)
                    userSettings.prefs.edit().putBoolean(key, java.lang.Boolean.parseBoolean(value)).apply()
                } catch (ignore: NumberFormatException) {
                    Logger.logError(ignore)
                    userSettings.prefs.edit().putString(key, value).apply()
                }
            }
        }
    }
}
