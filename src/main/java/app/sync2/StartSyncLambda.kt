/*
 * Schedules sync work when called; any argument other than null or a DownloadEvent throws a
 * ClassCastException first.
 */
package app.sync2

import android.content.Context
import app.events.DownloadEvent

class StartSyncLambda(private val context: Context): (Any?) -> Unit {

    override fun invoke(event: Any?) {
        event as DownloadEvent?
        SyncScheduler.scheduleSyncWork(context)
    }

}
