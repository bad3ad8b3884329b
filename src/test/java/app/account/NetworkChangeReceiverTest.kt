/*
 * Checks that connectivity broadcasts reach NetworkUtils' observers. The test subscribes, delivers
 * the broadcast with the default connected network, switches the shadow ConnectivityManager to a
 * disconnected Wi-Fi network, delivers it again, and expects true then false.
 */
package app.account

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class NetworkChangeReceiverTest {

    @Test
    fun connectivityBroadcastsTellObserversWhetherTheNetworkIsUp() {
        // The container registers this receiver once per process; Robolectric drops registrations
        // between tests while the container lives on, so the broadcast is handed to it directly.
        val context = NetworkUtils.appContext
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // Kept so the finally block can put back the network the shadow reported at the start.
        val connected = manager.activeNetworkInfo
        val states = mutableListOf<Boolean>()
        val subscription = NetworkUtils.observeNetwork { states.add(it) }
        // Runs the receiver and then the main looper's queue, so observer calls made through that
        // queue land before the next step.
        val broadcast = {
            NetworkChangeReceiver().onReceive(context, Intent("android.net.conn.CONNECTIVITY_CHANGE"))
            shadowOf(Looper.getMainLooper()).idle()
        }
        try {
            broadcast()
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
            broadcast()
        } finally {
            subscription.dispose()
            connectivity.setActiveNetworkInfo(connected)
        }

        // distinct() drops repeated reports of the same state, so extra calls to an observer for
        // one state, including one on subscribing, do not change the result.
        assertEquals(listOf(true, false), states.distinct())
    }
}
