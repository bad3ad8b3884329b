/*
 * Reads the device's Google Play advertising ID and limit-ad-tracking flag, then passes both to
 * the tracker's braze client. A null ID is sent as an empty string, and Play Services or I/O
 * failures propagate out of call().
 */
package app.analytics2

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import java.util.concurrent.Callable

class AdvertisingIdCallable(val tracker: BrazeEventTracker) : Callable<Unit> {
    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
    override fun call() = with(tracker) {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        braze.setGoogleAdvertisingId(info.id.orEmpty(), info.isLimitAdTrackingEnabled)
    }
}
