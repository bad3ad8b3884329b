// Stand-in for Xiaomi's GetApps install referrer API (com.miui.referrer:homereferrer, not on Maven
// Central): only its listener, which AppsFlyer's referrer class implements; a JVM verifies that class
// when AppsFlyerLib.init runs. The client is absent, as on a device without the library, and
// AppsFlyer looks for it by name and skips the Xiaomi referrer.
package com.miui.referrer.api

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}
