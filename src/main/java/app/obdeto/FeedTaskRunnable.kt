/*
 * Runs a deferred action chosen by kind: kind 0 shows a short network-error toast, and any other
 * kind starts or stops a library item's download.
 */
package app.obdeto

import android.widget.Toast
import app.account.NetworkUtils
import app.consumers.MyLibraryItem
import app.notifications.NotificationCounter
import com.evsanor.zubeteandroid.R

class FeedTaskRunnable (val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                target as HomeFeedFragment
                Toast.makeText(target.context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
            }
            else -> {
                target as MyLibraryItem
                // Downloads only when canUseWifiOnly() is true and the item is not remote-only;
                // otherwise it stops and zeroes the shared NotificationCounter.
                if (NetworkUtils.canUseWifiOnly() && !target.isRemoteOnly) {
                    target.startDownload()
                } else {
                    target.stopDownloading()
                    NotificationCounter.count = 0
                }
            }
        }
    }
}
