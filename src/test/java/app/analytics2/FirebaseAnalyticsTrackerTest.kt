package app.analytics2

import app.di4.AppContainer
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import android.content.Context
import com.evsanor.pressreader.android.core.Service
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsTrackerTest {

    @Test
    fun theTrackersAppRegistersForwardAMenuSelectionToFirebase() {
        val firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        firebase.events.clear()

        AppContainer.getInstance().analytics.onSelection("Library")

        val event = firebase.events.last { it.first == "PR_Main_Menu" }
        assertEquals("Library", event.second!!.getString("selection"))
    }

    @Test
    fun theUserIdFollowsTheServiceAndGoesToUidCustomOnlyWhenTheFeatureIsOn() {
        val context = RuntimeEnvironment.getApplication()
        val firebase = FirebaseAnalytics.getInstance(context)
        val config = AppContainer.getInstance().appConfiguration
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        AppContainer.getInstance().context.getSharedPreferences("services", Context.MODE_PRIVATE).edit().putString("${service.name}_internalRefNumber", "ref-9").commit()

        config.features.customUid = true
        FirebaseAnalyticsTracker(firebase, config)
        assertEquals("ref-9", firebase.userId)
        assertEquals("ref-9", firebase.userProperties["uid_custom"])

        config.features.customUid = false
        firebase.setUserProperty("uid_custom", null)
        FirebaseAnalyticsTracker(firebase, config)
        assertNull(firebase.userProperties["uid_custom"])
        // Without Firebase, events are dropped quietly.
        FirebaseAnalyticsTracker(null, config).onSelection("Library")
    }
}
