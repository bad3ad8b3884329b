package app.sync2

import androidx.work.WorkManager
import android.content.Context
import app.di4.AppContainer
import java.util.concurrent.TimeUnit
import app.future.e_2
import app.future.f_2
import app.future.r

object SyncScheduler {

    @JvmStatic
    fun scheduleSyncWork(context: Context) {
        val workManager = k_2.a(context)
        var existingPolicy = e_2.REPLACE
        // When o() is false, the named "sync_work" is cancelled and nothing new is enqueued.
        val workRequest = if (AppContainer.peekInstance().getUserPreferences().o()) {
            val dbg = TimeUnit.HOURS
            // Both branches leave existingPolicy at REPLACE, so the KEEP mapping below never
            // applies here.
            existingPolicy = e_2.REPLACE
            r.a_2().a() as r
        } else {
            val cancelRequest = j3.b_2(workManager, "sync_work", true)
            (workManager.d as l3.b_2).a(cancelRequest)
            // Returns early so the enqueue below never runs after a cancel.
            return
        }
        // KEEP stays KEEP, every other policy replaces the running work
        val workPolicy = if (existingPolicy == e_2.KEEP) f_2.KEEP else f_2.REPLACE
        // Enqueues under the same "sync_work" name used by the cancel, so only one such work stays
        // scheduled.
        a3.g_2(workManager, "sync_work", workPolicy, listOf(workRequest), null).i()
    }

}
