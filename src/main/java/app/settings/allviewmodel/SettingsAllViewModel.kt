/*
 * Backs the settings screen with a set of values read from SettingsRepository once, when the view
 * model is constructed, plus actions that delegate to the settings, Mirovik and debug
 * repositories. Changes are reported through two conflated channels exposed as flows.
 * settingsChangeFlow is public so that updateServiceCoroutine can signal when a service switch
 * starts and ends. The version tap counter lives only as long as this instance.
 */
package app.settings.allviewmodel

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.zubeteandroid.R
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import settings.DebugRepository
import mirovik.MirovikRepository
import settings.SettingsRepository

class SettingsAllViewModel(val settingsRepository: SettingsRepository,
val analyticsService: CompositeAnalyticsTracker,
val mirovikRepository: MirovikRepository,
val debugRepository: DebugRepository) : ViewModel() {

    val settingsRepo get() = settingsRepository
    val debugRepo get() = debugRepository
    val mirovikRepo get() = mirovikRepository

    private var versionTaps = 0

    /**
     * Being conflated, the channel keeps only the latest value, so sending never suspends.
     * receiveAsFlow hands each value to just one collector.
     */
    val settingsChangeFlow = Channel<Boolean>(Channel.CONFLATED)

    val settingsChangeState = settingsChangeFlow.receiveAsFlow()

    /**
     * Notified only by setMirovikEnabled. resetLocation changes the same setting without sending a
     * notification.
     */
    private val mirovikChangeFlow = Channel<Unit>(Channel.CONFLATED)

    val mirovikChangeState = mirovikChangeFlow.receiveAsFlow()

    val pendingItems = arrayListOf<AdvancedSettings.Item>()

    /**
     * The For You tab sits at index 1 when enabled, which shifts the later titles. For example, a
     * stored index of 1 maps to for_you when enabled and to local_store_title otherwise.
     */
    val tabTitles: List<Int> = run {
       if (settingsRepository.isForYouEnabled()) listOf(R.string.downloaded, R.string.for_you, R.string.local_store_title, R.string.my_publications)
       else listOf(R.string.downloaded, R.string.local_store_title, R.string.my_publications)
    }

    /**
     * This value and the ones below are snapshots taken at construction, so they do not follow
     * later repository changes.
     */
    val autoDownloadEnabled: Boolean = settingsRepository.isAutoDownloadEnabled()

    val showRecents: Boolean = settingsRepository.shouldShowRecents()

    val retentionDaysOptions: List<Int> = listOf(3, 7, 14, 30, 60)

    /** The issue cleanup row shows only with data management on. */
    val retentionDays: Boolean = settingsRepository.hasDataManagement


    val showPreviews: Boolean = settingsRepository.shouldShowPreviews()


    val notificationsEnabled: Boolean = settingsRepository.areNotificationsEnabled()


    val showFavorites: Boolean = settingsRepository.shouldShowFavorites()

    val showDownloadsTab: Boolean = settingsRepository.shouldShowDownloadsTab()

    val isTablet: Boolean = StorageUtils.externalWritable

    fun clearCache() {

        // deleteRecursively removes the cache directories along with their contents. The external
        // cache can be null when shared storage is unavailable, so it is checked first.
        StorageUtils.appContext.getCacheDir().deleteRecursively()
        if (StorageUtils.appContext.getExternalCacheDir() != null) {
            StorageUtils.appContext.getExternalCacheDir()!!.deleteRecursively()
        }
    }

    fun getDefaultTabTitle(): Int {

        // An index outside the list, such as -1 or 4 with three tabs, falls back to the downloaded
        // tab.
        return tabTitles.getOrNull(settingsRepository.getDefaultTabIndex()) ?: R.string.downloaded

    }

    fun refreshHotzones(): Boolean {

        mirovikRepository.refresh()

        return false
    }

    fun setMirovikEnabled(enabled: Boolean) {
        mirovikRepository.setEnabled(enabled)
        mirovikChangeFlow.trySend(Unit)
    }

    fun resetLocation() {
        mirovikRepository.setEnabled(false)
    }

    /** Every seventh tap on the version turns debug mode on and runs [onEnabled]. */
    fun processDebugToggle(onEnabled: () -> Unit) {
        versionTaps++
        if (versionTaps >= 7 && !settingsRepository.isDebugEnabled()) {
            // The counter restarts only once debug mode has actually been switched on by this
            // method.
            versionTaps = 0
            settingsRepository.setDebugEnabled(true)
            onEnabled()
        }
    }

    fun trackEvent(event: String) {
        analyticsService.onSectionOpened(event)
    }

    fun setStorageDirectory(file: File?) {
        settingsRepository.setStorageDirectory(file)
    }
}
