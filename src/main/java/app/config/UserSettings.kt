package app.config

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import config.AppConfiguration
import config.GeneralInfo
import java.io.File

/**
 * The user's own settings, kept in the edition's preferences file. refresh() loads the values the
 * screens read as fields; a screen that changes one sets the field and writes its key itself (the
 * keys are the ones here). The is...() checks read the stored value each time.
 */
class UserSettings(
    private val context: Context,
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val buildInfo: GeneralInfo
) {
    enum class ThemeMode(val title: String) { SYSTEM("System"), LIGHT("Light"), DARK("Dark") }

    /** The app's version facts, under the name the version check uses. */
    @JvmField val config: GeneralInfo = buildInfo

    @JvmField val prefs: SharedPreferences =
        context.getSharedPreferences(AppConfiguration.baseApp.ifEmpty { "settings" }, Context.MODE_PRIVATE)
    @JvmField val preferences: SharedPreferences = prefs
    @JvmField val sharedPreferences: SharedPreferences = prefs
    @JvmField val appStatePreferences: SharedPreferences = getSharedPreferences("app_state")
    @JvmField val secondaryPrefs: SharedPreferences = getSharedPreferences("secondary")
    @JvmField val defaultPreferences: SharedPreferences = getSharedPreferences(context.packageName + "_preferences")

    @JvmField var themeIndex = 0
    @JvmField var themeMode = 0
    @JvmField var accordionAuto = false
    @JvmField var highlightFullScreen = false
    @JvmField var singleTapZoomEnabled = false
    @JvmField var postponeSleep = 0L
    @JvmField var selectedDir: File? = null
    @JvmField var customStorageDir: File? = null
    @JvmField var fullScreen = false
    @JvmField var fullScreenMode = false
    @JvmField var immersiveMode = false
    @JvmField var translucentStatusBar = false
    @JvmField var showPageThumbnails = true
    @JvmField var tapBehavior = false
    @JvmField var idleTimeoutMillis = 0L
    @JvmField var speedPercent = 100
    @JvmField var fontSizeOffset = 0
    @JvmField var isTrialAvailable = false
    @JvmField var deviceToken = ""

    var singleTapZoom: Boolean
        get() = singleTapZoomEnabled
        set(value) { singleTapZoomEnabled = value }
    val showHighlightsFullScreen get() = highlightFullScreen

    init {
        refresh()
    }

    /** Loads the field values from the stored settings. */
    fun refresh() {
        themeIndex = prefs.getInt("theme", 0)
        themeMode = prefs.getInt("theme_mode", ThemeMode.SYSTEM.ordinal)
        accordionAuto = prefs.getBoolean("show_accordion_auto", false)
        highlightFullScreen = prefs.getBoolean("show_highlight_full_screen", false)
        singleTapZoomEnabled = prefs.getBoolean("single_tap_zoom", false)
        postponeSleep = prefs.getLong("postpone_sleep", POSTPONE_OPTIONS[0])
        selectedDir = prefs.getString("selected_dir", null)?.let { File(it) }
        customStorageDir = prefs.getString("custom_storage_dir", null)?.let { File(it) }
        fullScreen = prefs.getBoolean("full_screen", false)
        fullScreenMode = fullScreen
        immersiveMode = prefs.getBoolean("immersive_mode", false)
        translucentStatusBar = prefs.getBoolean("translucent_status_bar", false)
        showPageThumbnails = prefs.getBoolean("show_page_thumbnails", true)
        tapBehavior = prefs.getBoolean("tap_behavior", false)
        idleTimeoutMillis = prefs.getLong("idle_timeout", 0L)
        speedPercent = prefs.getInt("speed_percent", 100)
        fontSizeOffset = prefs.getInt("font_size_step", 0)
        isTrialAvailable = prefs.getBoolean("trial_available", false)
        deviceToken = prefs.getString("push_id", "") ?: ""
    }

    /** Removes every stored setting and loads the defaults. */
    fun reset() {
        prefs.edit().clear().apply()
        refresh()
    }

    // App-state values kept by the startup dialog, the library sync, the featured carousel and the search popup.
    fun setFirstRun(firstRun: Boolean) = appStatePreferences.edit().putBoolean("first_run", firstRun).apply()
    fun setRefreshTime(time: Long) = appStatePreferences.edit().putLong("refresh_time", time).apply()
    fun saveFeaturedSelection(listIndex: Int, documentId: String) =
        appStatePreferences.edit().putString("featured_selection_$listIndex", documentId).apply()
    fun getSearchSettings(): SharedPreferences = getSharedPreferences("search_settings")

    fun getSharedPreferences(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    fun getPreferences(name: String) = getSharedPreferences(name)

    val externalDataDir: File get() = context.getExternalFilesDir(null) ?: File(context.filesDir, "external")
    val clientName: String get() = prefs.getString("client_name", null) ?: Build.MODEL
    val landingTab: String? get() = prefs.getString("landing_tab", null)
    val experiments: Set<String> get() = prefs.getStringSet("experiments", null) ?: emptySet()

    var pushId: String
        get() = deviceToken
        set(value) {
            deviceToken = value
            prefs.edit().putString("push_id", value).apply()
        }

    fun fontSizeStep() = fontSizeOffset
    fun getTextScale() = fontSizeOffset

    // Downloads and network use on Wi-Fi only: one stored choice read under its several names.
    fun isDataAccessWifi() = prefs.getBoolean("data_access_wifi", false)
    val isWifiOnly get() = isDataAccessWifi()
    fun isWifiOnlyDownload() = isDataAccessWifi()
    fun isCellularDownloadAllowed() = !isDataAccessWifi()
    /** The cellular preference: when set, syncing waits for Wi-Fi. */
    val isCellularAllowed get() = isDataAccessWifi()

    fun isSmartZoomEnabled() = prefs.getBoolean("smart_zoom", false)
    fun isLegacyArticleView() = !prefs.getBoolean("new_article_view", true)
    fun isDebugMode() = prefs.getBoolean("debug_mode", false)
    fun isDebugLogging() = isDebugMode()
    fun isDebugFlag() = prefs.getBoolean("debug_flag", false)
    fun setDebugFlags(enabled: Boolean, store: Boolean) {
        if (store) prefs.edit().putBoolean("debug_flag", enabled).apply()
    }
    fun resetDebugFlags() = prefs.edit().remove("debug_flag").remove("feature_flag").remove("debug_rate").apply()
    fun setFeatureFlag(enabled: Boolean) = prefs.edit().putBoolean("feature_flag", enabled).apply()
    fun getSavedServerMode(): String? = prefs.getString("server_mode", null)

    val isPdfMode get() = prefs.getBoolean("pdf_mode", false)
    val isPinchZoom get() = prefs.getBoolean("pinch_zoom", true)
    val isPreviewMode get() = prefs.getBoolean("preview_mode", false)
    val isDataSaver get() = prefs.getBoolean("data_saver", false)
    /** A registered user is signed in on the default service (as SplashViewModel.isLoggedIn tells). */
    val isLoggedIn get() = app.di4.AppContainer.peekInstance().serviceManager.defaultService?.isRegisteredUser() == true
    fun hasAccount() = isLoggedIn
    fun hasActiveSubscription() = prefs.getBoolean("active_subscription", false)
    fun isSinglePageMode(cid: String?) = prefs.getBoolean("single_page_mode_$cid", false)
    fun setSinglePageEnabled(cid: String?, enabled: Boolean) = prefs.edit().putBoolean("single_page_mode_$cid", enabled).apply()
    /** The per-cid "force double page" choice that NewspaperView reads. */
    fun setDoublePageEnabled(cid: String?, enabled: Boolean) = prefs.edit().putBoolean("force_double_page_mode_cid$cid", enabled).apply()
    fun isFullScreenMode(cid: String?) = prefs.getBoolean("full_screen_$cid", fullScreen)
    fun isPelriDorEnabled() = prefs.getBoolean("pelridor", true)
    fun isAutoDownload() = prefs.getBoolean("auto_download", false)
    fun isDownloadOnly() = prefs.getBoolean("download_only", false)
    fun useDemoOfflineFeature() = prefs.getBoolean("demo_offline", false)
    /** Whether the user may change these settings here (kept once a user profile exists). */
    fun isEnabled() = prefs.getBoolean("user_settings_enabled", true)
    fun isAvailable() = isEnabled()
    fun isInternalMemoryConfirmed() = prefs.getBoolean("internal_memory_confirmed", false)
    fun isInternalStorageAllowed() = isInternalMemoryConfirmed()
    fun getMaxIssuesPerCid() = prefs.getInt("max_issues_per_cid", 0)
    /** Catalog lists sort by the configured default: date when so configured, else by rate. */
    val newspaperSortType: com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Sort
        get() = if (appConfiguration.publicationsConfig.defaultSortType == AppConfiguration.SortType.Date)
            com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Sort.Date
        else com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Sort.Rate

    /**
     * Auto-delivery is on while the user has auto-download subscriptions: the background sync
     * (SyncScheduler) follows the "auto_download" choice, and a change schedules it again.
     */
    fun setAutoDelivery(enabled: Boolean, notify: Boolean) {
        val changed = isAutoDownload() != enabled
        prefs.edit().putBoolean("auto_download", enabled).putBoolean("auto_delivery_notify", notify).commit()
        if (changed) on.EventBus.post(app.events.DownloadEvent())
    }
    fun setAutoActivate(enabled: Boolean) = prefs.edit().putBoolean("auto_activate", enabled).apply()
    fun setAuthDirective(enabled: Boolean) = prefs.edit().putBoolean("auth_directive", enabled).apply()
    fun setProfileUpdateRequired(required: Boolean) = prefs.edit().putBoolean("profile_update_required", required).apply()
    fun setLastCheckTime(time: Long) = prefs.edit().putLong("last_check_time", time).apply()
    fun setLastSyncTime(time: Long) = prefs.edit().putLong("last_sync_time", time).apply()

    fun getAutoCleanupPeriod() = prefs.getInt("auto_cleanup_period", 0)
    fun setAutoCleanupPeriod(days: Int) = prefs.edit().putInt("auto_cleanup_period", days).apply()
    fun setCleanupPeriod(days: Int) = setAutoCleanupPeriod(days)

    fun getCacheSizeIndex() = prefs.getInt("cache_size", 0)
    fun applyCacheSize(index: Int) = prefs.edit().putInt("cache_size", index).apply()
    /** The cache is on unless its size is set to the first choice (none). */
    val isCacheEnabled get() = getCacheSizeIndex() > 0

    fun getPostponeValues(): List<Long> = POSTPONE_OPTIONS.toList()
    fun getPostponeIndex() = POSTPONE_OPTIONS.indexOf(postponeSleep)
    fun getThemeValues(): List<String> = THEMES
    fun getStartActivityName(): String = prefs.getString("user_start_activity", null) ?: "MyLibrary"

    fun themeMode() = themeMode
    fun themeModeTitle() = (ThemeMode.values().getOrNull(themeMode) ?: ThemeMode.SYSTEM).title
    fun setThemeMode(mode: Int) {
        themeMode = mode
        prefs.edit().putInt("theme_mode", mode).apply()
    }

    // Onboarding (on where the edition's configuration turns it on): passed once completed; the
    // intro is pending after a sign-in until it is shown.
    val isOnboardingPassed get() = prefs.getBoolean("is_onboarding_passed", false)
    val isOnboardingRequired get() = !isOnboardingPassed
    fun hasSeenOnboarding() = isOnboardingPassed
    fun setOnboardingPassed() = prefs.edit().putBoolean("is_onboarding_passed", true).apply()
    fun markOnboardingDone() = setOnboardingPassed()
    fun clearOnboarding() = prefs.edit().remove("is_onboarding_passed").remove("onboarding_destination").apply()
    fun isOnboardingEnabled() = appConfiguration.onboarding.enabled
    /** The onboarding intro comes at the next access check (StartupRouteHandler reads this flag). */
    fun setIntroPending(pending: Boolean) = prefs.edit().putBoolean("need_show_onboarding_intro", pending).apply()
    fun markIntroDismissed() = setIntroPending(false)
    /** After a reset the intro is shown again. */
    fun notifyOnboardingReset() = setIntroPending(true)

    /** The screen the onboarding chose to land on (e.g. DESTINATION_SCREEN_HOME). */
    fun isDestinationEnabled(screen: String) = prefs.getString("onboarding_destination", null) == screen
    fun shouldShow(screen: String) = isDestinationEnabled(screen)
    fun shouldShowScreen(screen: String) = isDestinationEnabled(screen)

    fun getDismissedTips(key: String): Set<String> = prefs.getStringSet(key, null) ?: emptySet()

    fun addDismissedTips(tips: List<String>, key: String) {
        val all = HashSet(prefs.getStringSet(key, null) ?: emptySet()) + tips
        prefs.edit().putStringSet(key, all).apply()
    }

    /** Stores "version|time" of the running version. */
    fun updateVersionInstalledTime() =
        prefs.edit().putString("current_version_installed_time", config.version + "|" + System.currentTimeMillis()).apply()

    companion object {
        /** Minutes the sleep timer can be put off by. */
        @JvmField val POSTPONE_OPTIONS = longArrayOf(0, 5, 10, 15, 30, 60)
        private val THEMES = listOf("Light", "Dark", "System")
    }

    /** The text size step, as the reading settings name it. */
    fun getFontSizeOffset(): Int = fontSizeOffset
}
