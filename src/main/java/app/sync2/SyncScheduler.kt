/*
 * Schedules or cancels the app's background sync as unique work named "sync_work". With the
 * auto-download preference on, it builds an hourly periodic DQSyncWorker request and enqueues it
 * through a work continuation, replacing existing work of that name; with it off, it cancels that
 * name and returns.
 */
package app.sync2

import androidx.work.WorkManager
import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker
import java.util.concurrent.TimeUnit

object SyncScheduler {

    /**
     * Lets Java callers reach this as a static method on SyncScheduler.
     */
    @JvmStatic
    fun scheduleSyncWork(context: Context) {
        val workManager = WorkManager.getInstance(context)
        var existingPolicy = ExistingPeriodicWorkPolicy.REPLACE
        // With auto-download off, the named "sync_work" is cancelled and nothing new is enqueued.
        val workRequest = if (AppContainer.peekInstance().getUserPreferences().isAutoDownload()) {
            val dbg = TimeUnit.HOURS
            existingPolicy = ExistingPeriodicWorkPolicy.REPLACE
            PeriodicWorkRequest.Builder(DQSyncWorker::class.java, 1, dbg).build()
        } else {
            workManager.cancelUniqueWork("sync_work")
            return
        }
        // KEEP stays KEEP, every other policy replaces the running work
        val workPolicy = if (existingPolicy == ExistingPeriodicWorkPolicy.KEEP) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE
        // Only the REPLACE path reaches this point, so workPolicy is always REPLACE and each call
        // restarts the hourly schedule.
        WorkContinuationImpl(workManager as WorkManagerImpl, "sync_work", workPolicy, listOf(workRequest), null).enqueue()
    }

}
