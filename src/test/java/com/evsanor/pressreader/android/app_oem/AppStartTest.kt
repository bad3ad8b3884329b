/*
 * Verifies that the Robolectric application is App and that its start registers analytics trackers
 * according to the SDK keys in the configuration. With the default configuration two trackers are
 * present and the keyed ones are absent. The second test sets keys on the shared configuration,
 * reruns onCreate, then puts back the keys and the tracker list, because AppContainer is a
 * singleton whose state other tests read.
 */
package com.evsanor.pressreader.android.app_oem

import app.analytics2.AnalyticsTracker3
import app.analytics2.AppsFlyerTracker
import app.analytics2.BrazeEventTracker
import app.analytics2.FirebaseAnalyticsTracker
import app.analytics2.ReaderEventListener
import app.di4.AppContainer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trackers.PushTracker

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndRegistersOnlyTheTrackersItsConfigurationAsksFor() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val trackers = AppContainer.getInstance().analytics.trackers

        assertTrue(trackers.any { it is FirebaseAnalyticsTracker })
        assertTrue(trackers.any { it is AnalyticsTracker3 })
        // No SDK key is configured, so none of the keyed trackers is registered.
        assertFalse(trackers.any {
            it is AppsFlyerTracker || it is BrazeEventTracker || it is PushTracker || it is ReaderEventListener
        })
    }

    @Test
    fun configuredSdkKeysSwitchOnTheirTrackers() {
        val app = RuntimeEnvironment.getApplication() as App
        val container = AppContainer.getInstance()
        val keys = container.appConfiguration.generalInfo
        val trackers = container.analytics.trackers
        // A snapshot copy taken before the rerun start, since trackers is the live list that
        // onCreate changes; finally restores from it.
        val registered = ArrayList(trackers)
        try {
            keys.brazeKey = "braze-key"
            keys.pushSdkKey = "push-key"
            keys.pushSdkSiteId = "site-9"

            // Calling onCreate a second time reads the keys just set; the third keyed tracker's
            // key stays unset, so that tracker must still be missing.
            app.onCreate()

            assertTrue(trackers.any { it is BrazeEventTracker })
            assertTrue(trackers.any { it is PushTracker })
            assertFalse(trackers.any { it is AppsFlyerTracker })
        } finally {
            // The container outlives this test: leave its configuration and trackers as the start made them.
            keys.brazeKey = ""; keys.pushSdkKey = ""; keys.pushSdkSiteId = ""
            // Clearing before addAll drops whatever the second start added, leaving exactly the
            // list the first start built.
            trackers.clear(); trackers.addAll(registered)
        }
    }
}
