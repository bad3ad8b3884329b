/*
 * Checks that SyncScheduler follows the auto_download preference: with it on, two calls leave one
 * unfinished job under the unique work name sync_work, and with it off a call cancels every job
 * under that name.
 */
package app.sync2

import org.robolectric.RuntimeEnvironment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di4.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncSchedulerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun states() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_work").get().map { it.state }

    @Test
    fun autoDownloadOnSchedulesOnePeriodicSyncAndOffCancelsIt() {
        val prefs = AppContainer.peekInstance().getUserPreferences().prefs
        prefs.edit().putBoolean("auto_download", true).commit()
        SyncScheduler.scheduleSyncWork(context)
        // The repeated call must not add a second job, so exactly one unfinished state is
        // expected.
        SyncScheduler.scheduleSyncWork(context)
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states().filter { !it.isFinished })

        prefs.edit().putBoolean("auto_download", false).commit()
        SyncScheduler.scheduleSyncWork(context)
        assertTrue(states().all { it == WorkInfo.State.CANCELLED })
    }
}
