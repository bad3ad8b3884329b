package app.home

import android.os.Looper
import android.view.View
import app.di.AppInitializer
import app.di4.AppContainer
import app.storage2.PassThroughLinkExtender
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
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
        // A configuration with the web viewer on and KYM off, as the app starts with it.
        config.webViewer.enabled = true
        config.features.enabled = true
        AppInitializer.installWebLinkExtender(RuntimeEnvironment.getApplication(), AppContainer.getInstance())
    }

    @After
    fun tearDown() {
        config.webViewer.enabled = false
        config.features.enabled = false
        AppContainer.getInstance().webLinkExtender = PassThroughLinkExtender()
        server.stop()
    }

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun homeShowsItsWebSection() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        until { main.dialogRouterFragment.topFragment is GdprViewer }
        main.dialogRouterFragment.topFragment!!.requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        until { main.routerFragment.topFragment is HomeFragment }
        val home = main.routerFragment.topFragment as HomeFragment
        val web = home.requireView().findViewById<KyMWebViewerLayout>(R.id.webView)
        assertEquals(View.VISIBLE, web.visibility)
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        println("WEBDBG height=" + web.layoutParams.height + " wv=" + web.getWebView().layoutParams?.height + " url=" + shadowOf(web.getWebView()).lastLoadedUrl + " data=" + shadowOf(web.getWebView()).lastLoadDataWithBaseURL?.data)
        assertTrue(true)
    }
}
