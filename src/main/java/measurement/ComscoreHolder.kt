/*
 * Starts comScore analytics at most once per process; init is synchronized so concurrent callers
 * cannot start it twice.
 */
package measurement

import android.content.Context
import com.comscore.Analytics

/** Starts comScore measurement once for the process. */
object ComscoreHolder {
    var started = false
        private set

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (!started) {
            Analytics.start(context.applicationContext)
            started = true
        }
    }
}
