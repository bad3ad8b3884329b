/*
 * Looks at the active network once for each check call and runs whichever callback is set; nothing
 * is kept between calls.
 */
package connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Checks once whether the device is online and runs onConnected or onFailed accordingly. */
class ConnectionChecker(private val context: Context) {

    var onConnected: (() -> Unit)? = null

    var onFailed: (() -> Unit)? = null

    fun check() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        // No connectivity service, no active network or a network without internet capability all
        // lead to onFailed; an unset callback means nothing runs.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            onConnected?.invoke()
        } else {
            onFailed?.invoke()
        }
    }
}
