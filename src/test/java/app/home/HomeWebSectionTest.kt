package app.home

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.os.Looper
import android.view.View
import app.di.AppInitializer
import app.di4.AppContainer
import app.storage2.PassThroughLinkExtender
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import app.fragments.LibraryFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer

/**
 * With the web viewer on (and KYM off), Home and the Library show their web sections, whose pages the
 * web viewer's link extender addresses; a page the publisher's host does not answer folds its section.
 */
@RunWith(RobolectricTestRunner::class)
class HomeWebSectionTest {
    private lateinit var server: StubServer
    private val config get() = AppContainer.getInstance().appConfiguration

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        // The configuration the app starts with: the web viewer and the feature screens on, KYM off.
        config.webViewer.enabled = true
        config.features.enabled = true
        config.webContent.showOnMyLibrary = true
        AppInitializer.installWebLinkExtender(RuntimeEnvironment.getApplication(), AppContainer.getInstance())
    }

    @After
    fun tearDown() {
        config.webViewer.enabled = false
        config.features.enabled = false
        config.webContent.showOnMyLibrary = false
        AppContainer.getInstance().webLinkExtender = PassThroughLinkExtender()
        server.stop()
    }

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun homeAndTheLibraryShowTheirWebSectionsAndAPageNobodyAnswersFoldsItsSection() {
        assertTrue(AppContainer.getInstance().webLinkExtender is KymWebLinkExtender)
        assertTrue(config.kym.enabled.not())
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        until { main.dialogRouterFragment.topFragment is GdprViewer }
        main.dialogRouterFragment.topFragment!!.requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(main)
        until { main.routerFragment.topFragment is HomeFragment }
        val home = (main.routerFragment.topFragment as HomeFragment).requireView().findViewById<KyMWebViewerLayout>(R.id.webView)
        assertEquals(View.VISIBLE, home.visibility)

        main.navigationBar.findViewById<View>(R.id.tab_my_library)!!.findViewById<View>(R.id.root_view)!!.performClick()
        until { main.routerFragment.topFragment is LibraryFragment }
        val library = (main.routerFragment.topFragment as LibraryFragment).requireView().findViewById<KyMWebViewerLayout>(R.id.my_library_webView)
        assertEquals(View.VISIBLE, library.visibility)

        // The publisher's host (the extender's fixed address) cannot be reached from here: each
        // section asked for its page, got no answer, and folds to no height.
        until { home.layoutParams.height == 0 && library.layoutParams.height == 0 }
        assertEquals(0, home.layoutParams.height)
        assertEquals(0, library.layoutParams.height)
    }
}
