/*
 * Declares what the settings screen calls, with no logic of its own: boolean checks of features
 * and switches, setters taking a checked state, index-based pickers given as an options list plus
 * a selected position, and actions that clear or reset stored state. Implementations decide where
 * each value is kept.
 */
package settings

import java.io.File

/** The settings screen's reads and writes of the user settings and the configuration. */
interface AppSettings {
    fun isDayNightModeEnabled(): Boolean

    /**
     * getThemeOptions and getThemeIndex are separate calls, so an index is only meaningful against
     * a list read at the same time.
     */
    fun getThemeOptions(): List<String>

    fun getThemeIndex(): Int

    fun setTheme(num: Int)

    fun isPinchZoom(): Boolean

    fun setSmartZoom(checked: Boolean)

    fun isPdfMode(): Boolean

    /**
     * Both the read and the write allow null, so callers must handle the case of no directory.
     */
    fun getSelectedDir(): File?

    fun setSelectedDir(file: File?)

    fun setAccordionAuto(checked: Boolean)

    fun isDataSaver(): Boolean

    fun getCacheSizeIndex(): Int

    fun getPostponeOptions(): List<String>

    /**
     * The postpone picker is given three ways: its options, the chosen position among them and a
     * ready-made label.
     */
    fun getPostponeIndex(): Int

    fun getPostponeLabel(): String

    fun isCacheFeatureEnabled(): Boolean

    fun getThemeName(): String

    fun isPremium(): Boolean

    fun isStorageEnabled(): Boolean

    fun isHighlightFullScreen(): Boolean

    fun setHighlightFullScreen(checked: Boolean)

    fun isRestricted(): Boolean

    fun isSearchEnabled(): Boolean

    fun toggleScreenLock()

    fun isDebugEnabled(): Boolean

    fun setUseLocalTts(checked: Boolean)

    fun isSingleTapZoom(): Boolean

    fun setSingleTapZoom(checked: Boolean)

    fun isBookmarksEnabled(): Boolean

    fun setPostponeSleep(index: Int)

    fun resetSettings()

    fun isLibraryEnabled(): Boolean

    /**
     * The start screen is set by position and read through two getters, getStartActivityIndex and
     * getStartActivityPosition.
     */
    fun setStartActivity(position: Int)

    fun getConfigString(): String

    fun getStartActivityIndex(): Int

    fun isNewsfeedEnabled(): Boolean

    fun clearLibraryCatalog()

    fun isLibraryEmpty(): Boolean

    fun getStartActivityPosition(): Int

    fun isPdfEnabled(): Boolean

    fun isSubscriptionRestricted(): Boolean

    fun isScreenLockEnabled(): Boolean

    fun getGeneralInfoString(): String

    fun clearOverrides()

    fun isAppTourEnabled(): Boolean

    fun isCacheEnabled(): Boolean

    fun isTabletMode(): Boolean

    fun setNewArticleView(checked: Boolean)

    fun setDebugOverride(isChecked: Boolean)

    fun setSubscriptionCountry(country: String)

    fun setFeatureFlag(checked: Boolean)

    fun setDebugFlag(checked: Boolean)

    fun isDebugFlagSet(): Boolean

    fun setDebugRate()

    fun toggleDebugOverride()

    fun isQuickAccessEnabled(): Boolean

    fun isSubscriptionRestrictedAlt(): Boolean

    fun isDebugMode(): Boolean

    fun setWifiAccess(checked: Boolean)

    fun isTtsEnabled(): Boolean

    fun setCacheSize(index: Int)

    fun isScreenLockFeatureEnabled(): Boolean

    fun clearHotspot()

    fun clearSecondaryPreferences()

    fun isTranslationEnabled(): Boolean

    fun isMyPublicationsEnabled(): Boolean

    fun isWifiOnly(): Boolean

    fun setOverride(key: String, value: String)
}
