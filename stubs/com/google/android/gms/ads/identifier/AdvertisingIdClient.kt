// Stand-in for Play services' advertising id client (play-services-ads-identifier, not served by
// Maven here): this machine has no Play services, so no id is known and ad tracking is limited.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info(null, true)
}
