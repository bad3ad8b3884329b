package app.account2

import android.content.Intent
import android.os.PowerManager
import android.util.SparseArray

/** Wake locks held while an intent is handled, keyed by the id the intent carries. */
object WakefulIntents {
    private const val EXTRA_WAKE_LOCK_ID = "wakelockid"
    private val wakeLocks = SparseArray<PowerManager.WakeLock>()

    /** Releases the wake lock held for the intent; false when the intent carries none. */
    fun release(intent: Intent): Boolean {
        val id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0)
        if (id == 0) return false
        synchronized(wakeLocks) {
            wakeLocks.get(id)?.release()
            wakeLocks.remove(id)
        }
        return true
    }
}
