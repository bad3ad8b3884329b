package app.dialog

import com.evsanor.pressreader.android.oem.bindDownloads
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.until
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.GiftsArea
import stubserver.areas.MyNewspapersArea

/** A campaign link opens the campaign's screen, which shows the offer its owner wrote; Open gives its issue and opens it. */
@RunWith(RobolectricTestRunner::class)
class GiftCampaignScreenTest {
    private val server = StubServer().start()
    // The download service the app binds to fetch the given issue.
    private val downloads = bindDownloads()

    @After
    fun tearDown() { downloads.destroy(); server.stop() }

    /** The text of the view [id] of [screen], which must show. */
    private fun shown(screen: View, id: Int): TextView =
        screen.findViewById<TextView>(id).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }

    @Test
    fun eachCampaignShowsItsOfferOpenGivesItsIssueToTheAccountAndAnUnknownOneTheErrorDialog() {
        // A fresh install on the stand-in server reads its catalog; then Ann is signed in. The
        // campaign gives an issue of a paid title.
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", false, listOf("2024-01-05")))
        GiftsArea.add(server, "7", "c001", "c001:20240105", "Follow us and read today's paper free", "Read more")
        GiftsArea.add(server, "8", "c002", "c002:20240106", "A weekend issue on us", null)
        offerEmailSignIn(server)
        val controller = freshInstall(server)
        val main = controller.get()
        until { AppContainer.getInstance().getNetworkClient().findNewspaper(AppContainer.getInstance().serviceManager.currentService, "c001") != null }
        signInFromMore(controller.get(), server, "tok-ann", "ann@example.com")

        fun open(id: String): View? {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/campaign?id=$id")))
            until { (main.dialogRouterFragment.topFragment as? GiftedIssueCampaignFragment)?.let { it.campaign != null || it.progress.visibility == View.GONE } == true }
            return main.dialogRouterFragment.topFragment?.view
        }
        val first = open("7")!!
        assertEquals("Follow us and read today's paper free", shown(first, R.id.userCustom1).text.toString())
        assertEquals("Read more", shown(first, R.id.userCustom2).text.toString())
        // Open: the issue is given to Ann's account, its title followed, and the issue opens in the reader.
        tap(first.findViewById(R.id.open_button))
        until { shadowOf(main.application).peekNextStartedActivity() != null }
        assertEquals(setOf("c001:20240105"), GiftsArea.gifts(server)["tok-ann"])
        assertEquals(setOf("c001"), MyNewspapersArea.followed(server))
        val started = shadowOf(main.application).nextStartedActivity
        assertEquals(NewspaperView::class.java.name, started.component!!.className)
        assertEquals("c0012024010500000000001001", started.getStringExtra("issue_id"))

        main.dialogRouterFragment.popFragment()
        val second = open("8")!!
        assertEquals("A weekend issue on us", shown(second, R.id.userCustom1).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.userCustom2).visibility)

        // The server holds no campaign 9: the screen says the load failed.
        main.dialogRouterFragment.popFragment()
        open("9")
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.unexpected_error), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }
}
