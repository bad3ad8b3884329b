/*
 * Checks that the app's analytics tracker hands menu selections, the user id and reader navigation
 * events to Firebase Analytics, as the test runtime records them. Each test reads the recorded
 * `events` list of (name, bundle) pairs, or the user id and user properties, off the same
 * `FirebaseAnalytics` instance. The state is shared: the app container's configuration, service
 * manager and preferences persist between the steps of a test. That is why events are cleared
 * before the action under test, and why a user property is reset before the tracker is built
 * again.
 */
package app.analytics2

import com.evsanor.pressreader.android.oem.home
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article2.ArticleFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.mainPastConsent
import com.evsanor.pressreader.android.oem.serviceAt
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import stubserver.areas.FeedArea
import org.junit.Assert.assertTrue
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
        // Earlier events, such as those from app start or other tests, are dropped so that the
        // lookup below can only match this selection.
        firebase.events.clear()

        AppContainer.getInstance().analytics.onSelection("Library")

        // `last` picks the newest "PR_Main_Menu" event and throws if none was logged, so an
        // unforwarded selection fails here.
        val event = firebase.events.last { it.first == "PR_Main_Menu" }
        assertEquals("Library", event.second!!.getString("selection"))
    }

    @Test
    fun theUserIdFollowsTheServiceAndGoesToUidCustomOnlyWhenTheFeatureIsOn() {
        val context = RuntimeEnvironment.getApplication()
        val firebase = FirebaseAnalytics.getInstance(context)
        val config = AppContainer.getInstance().appConfiguration
        val manager = AppContainer.getInstance().serviceManager
        // When no service is current, one is made with the default service name and added, so the
        // tracker always has a service to read the reference number from.
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        // The reference number is stored under "<service name>_internalRefNumber" in the
        // "services" preferences; `commit` writes synchronously, so the tracker built below
        // already sees "ref-9".
        AppContainer.getInstance().context.getSharedPreferences("services", Context.MODE_PRIVATE).edit().putString("${service.name}_internalRefNumber", "ref-9").commit()

        config.features.customUid = true
        // Building the tracker is enough: its constructor sets the user id and, with `customUid`
        // on, the "uid_custom" property.
        FirebaseAnalyticsTracker(firebase, config)
        assertEquals("ref-9", firebase.userId)
        assertEquals("ref-9", firebase.userProperties["uid_custom"])

        config.features.customUid = false
        // The first tracker left "uid_custom" at "ref-9"; clearing it first means the null below
        // can only show that the second tracker, with the feature off, did not set it.
        firebase.setUserProperty("uid_custom", null)
        FirebaseAnalyticsTracker(firebase, config)
        assertNull(firebase.userProperties["uid_custom"])
        // Without Firebase, events are dropped quietly.
        FirebaseAnalyticsTracker(null, config).onSelection("Library")
    }

    @Test
    fun theReadersNextButtonReportsTheStoriesNavigationAndNoPaymentRestore() {
        // The stub server is stopped in `finally` so that a failed assertion does not leave it
        // running.
        val server = StubServer().start()
        try {
            serviceAt(server).updatedTime = System.nanoTime()
            @Suppress("UNCHECKED_CAST")
            val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
            // Each (id, title) pair becomes one feed item; "n1" to "Rain returns" gives
            // `{"Id":"n1","Type":1,"Data":{"id":"n1","title":"Rain returns",...}}`, and the list
            // order is the order the reader turns through.
            feeds["latest-news"] = listOf("n1" to "Rain returns", "n2" to "Bridge reopens").map { (id, title) ->
                JsonParser.parseString("""{"Id":"$id","Type":1,"Data":{"id":"$id","title":"$title","issue":{"id":"ab1220261214"}}}""").asJsonObject
            }.toMutableList()
            val firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())

            // Home's first article opens in the reader; its next button turns to the second.
            val main = mainPastConsent()
            val list = home(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Returns null until the list has bound a row titled "Rain returns", so the `until`
            // below waits for the feed to load.
            fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text == "Rain returns" }
            until { row() != null }
            tap(row()!!)
            until { main.routerFragment.topFragment is ArticleFragment }
            val reader = main.routerFragment.topFragment as ArticleFragment
            // The events from opening the article are dropped, so the navigation event and the
            // absence of a payment restore both belong to the next-button tap alone.
            firebase.events.clear()
            tap(reader.requireView().findViewById(R.id.b_next))
            until { firebase.events.any { it.first == "BE_Stories_Navigate" } }

            // The next button moved the reader from "n1" to the feed's second item.
            assertEquals("n2", reader.viewModel.article.articleId)
            assertEquals("next", firebase.events.last { it.first == "BE_Stories_Navigate" }.second!!.getString("direction"))
            assertTrue(firebase.events.none { it.first == "PR_Payment_Restore" })
        } finally {
            server.stop()
        }
    }
}
