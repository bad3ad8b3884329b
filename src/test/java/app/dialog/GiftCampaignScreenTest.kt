package app.dialog

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.GiftsArea

/** A campaign link opens the campaign's screen, which shows the offer its owner wrote. */
@RunWith(RobolectricTestRunner::class)
class GiftCampaignScreenTest {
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

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun eachCampaignShowsItsOfferAndAnUnknownOneTheErrorDialog() {
        GiftsArea.add(server, "7", "cid1", "cid1:20240105", "Follow us and read today's paper free", "Read more")
        GiftsArea.add(server, "8", "cid2", "cid2:20240106", "A weekend issue on us", null)
        val controller = Robolectric.buildActivity(Main::class.java).setup()
        val main = controller.get()
        until { main.dialogRouterFragment.topFragment is GdprViewer }
        main.dialogRouterFragment.topFragment!!.requireView().findViewById<View>(R.id.consent_dialog_ok).performClick()
        idle(); pastOnboarding(main)

        fun open(id: String): View? {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/campaign?id=$id")))
            until { (main.dialogRouterFragment.topFragment as? GiftedIssueCampaignFragment)?.let { it.campaign != null || it.progress.visibility == View.GONE } == true }
            return main.dialogRouterFragment.topFragment?.view
        }
        fun text(screen: View, id: Int) = screen.findViewById<TextView>(id)
        val first = open("7")!!
        assertEquals("Follow us and read today's paper free", text(first, R.id.userCustom1).text.toString())
        assertEquals("Read more", text(first, R.id.userCustom2).text.toString())
        assertEquals("Open", text(first, R.id.open_button).text.toString())
        main.dialogRouterFragment.popFragment()
        val second = open("8")!!
        assertEquals("A weekend issue on us", text(second, R.id.userCustom1).text.toString())
        assertEquals(View.GONE, text(second, R.id.userCustom2).visibility)

        // The server holds no campaign 9: the screen says the load failed.
        main.dialogRouterFragment.popFragment()
        open("9")
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.unexpected_error), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }
}
