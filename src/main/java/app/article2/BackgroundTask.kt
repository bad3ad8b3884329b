/*
 * Runs one of two background actions chosen by kind. Kind 0 counts an article read in shared
 * preferences and fires one-time milestone analytics on the presenter. Any other kind flags
 * storage for refresh and activates the given service through the account manager.
 */
package app.article2

import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.functions.Action
import app.prefs.PreferenceUtils
import app.di4.AppContainer

// kind tells whether the target is the article presenter or an added service
class BackgroundTask(private val target: Any, private val kind: Int) : Action {
	override fun run() {
		when (kind) {
			0 -> { val b0 = target as ArticleReaderPresenter; val settings = AppContainer.peekInstance().userPreferences
    val count = settings.preferences.getInt("article_reads_count", 0) + 1
    settings.preferences.edit().putInt("article_reads_count", count).apply()
    // The 30 check comes first, so one run fires at most one milestone; e.g. at count 30 with
    // neither flag set, only the 30 flag and event are recorded.
    if (count >= 30 &&
        !settings.preferences.getBoolean("article_30_reads", false)) {

        b0.analyticsService.onSettingsOpen()
        PreferenceUtils.putFlag(settings.preferences, "article_30_reads", true)

    } else if (count >= 10 &&
        !settings.preferences.getBoolean("article_10_reads", false)) {

        b0.analyticsService.onDownloadStart()
        PreferenceUtils.putFlag(settings.preferences, "article_10_reads", true)
    }

    b0.readCounted = true }
			else -> { val s1 = target as Service
                AppContainer.peekInstance().storage.setRefreshRequired(true)
                try {
                    AppContainer.peekInstance().accountManager.activate(s1, !s1.checked)
                    if (AppContainer.peekInstance().serviceManager.defaultService == null) {
                        AppContainer.peekInstance().accountManager.resetActive()
                    }
                } catch (ex: Exception) {
                    timber.log.Timber.e(ex)
                } }
		}
	}
}
