/*
 * Starts the main activity against a stub server, passes consent and onboarding, then taps two
 * bottom bar tabs and reads the recorded analytics events. Setup points the current service, or a
 * new one with the default service name, at the server. The main looper is idled after each step
 * so the UI work queued on it runs before the next check.
 */
package app.navigation

import com.evsanor.pressreader.android.oem.startMain
import com.evsanor.pressreader.android.oem.pastOnboarding
import android.os.Looper
import android.view.View
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer

/** A tap on a tab of the bottom bar is reported to analytics as a main-menu selection, by its label. */
@RunWith(RobolectricTestRunner::class)
class TabSelectionAnalyticsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs all tasks queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eachTabTapIsLoggedUnderItsLabel() {
        val main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(main)
        idle()
        val firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        // Events logged during startup, consent and onboarding are cleared, so only the tab taps
        // are counted.
        firebase.events.clear()

        // Clicks the root_view inside the tab item with the given id, then idles so the selection
        // is handled before the next tap.
        fun tab(id: Int) { main.navigationBar.findViewById<View>(id)!!.findViewById<View>(R.id.root_view)!!.performClick(); idle() }
        tab(R.id.tab_more)
        tab(R.id.tab_home)

        // Only PR_Main_Menu events count, and each one's selection parameter holds the tab label.
        val selections = firebase.events.filter { it.first == "PR_Main_Menu" }.map { it.second!!.getString("selection") }
        // The expected labels are More then For You, matching tab_more and tab_home in tap order.
        assertEquals(listOf("More", "For You"), selections)
    }
}
