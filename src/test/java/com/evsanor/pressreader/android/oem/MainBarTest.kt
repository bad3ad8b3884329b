/*
 * Walks a fresh install from the consent dialog and onboarding into Main. It then taps each
 * bottom-bar tab and each row of More and checks the fragment or outside activity each one opens.
 * shownTexts flattens a view tree into the non-empty texts of visible TextViews, in child order.
 * Tabs and rows are found as the single child whose texts contain a label. The stub server must be
 * registered under "Productive" before Main starts.
 */
package com.evsanor.pressreader.android.oem

import app.details.observers.LocalStoreHubFragment
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.about.AboutFragment
import app.catalog4.ServerRequest
import app.customerservice.CustomerServiceFragment
import app.fragment.listeners.MoreFragment
import app.fragments.LibraryFragment
import app.home.HomeFragment
import app.obdeto.BookmarksFragment
import app.settings3.SettingsFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import ui.AuthorizationFragment

/** The start on a fresh install: the configured bar and More's rows each open their screen. */
@RunWith(RobolectricTestRunner::class)
class MainBarTest {
    /**
     * One server per test instance, started as the class is built and stopped in tearDown.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * A ViewGroup contributes its children's texts in order. A leaf contributes only if it is a
     * TextView that is shown and has text, and any other view contributes nothing.
     */
    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString())

    @Test
    fun aFreshInstallReachesEachTabAndEachRowOfMore() {
        // Must come before startMain, or the start's requests would not reach the stub server.
        ServerRequest.serverUrls["Productive"] = server.url
        val main = startMain().get()
        idle()
        // On a fresh install the consent screen is the first fragment on the dialog router.
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        // pastOnboarding hands back the activity, and the wait ends once the tab router shows the
        // publications hub.
        until { pastOnboarding(main).routerFragment.topFragment is LocalStoreHubFragment }
        pastNotificationsRequest(main)

        val bar = main.navigationBar
        // Checks both the labels and their order in the bar.
        assertEquals(listOf("Home", "My library", "Bookmarks", "Website", "More"), shownTexts(bar))
        val router = main.routerFragment
        fun tab(label: String, screen: Class<*>?) {
            // single() fails if no child, or more than one, shows the label, so a duplicated label
            // breaks the test.
            tap((0 until bar.childCount).map { bar.getChildAt(it) }.single { label in shownTexts(it) }.findViewById(R.id.root_view))
            // With a null screen, only the tap is made, for tabs that do not open a fragment.
            if (screen != null) assertEquals(label, screen, router.topFragment!!.javaClass)
        }
        tab("Website", null)
        // The Website tab starts a view activity with the publisher's address instead of opening a
        // fragment.
        assertEquals("https://www.publisher.example/", shadowOf(main).nextStartedActivity.dataString)
        tab("My library", LibraryFragment::class.java)
        // A guest has no profile whose saved articles the screen could list: it shows its title over no rows.
        tab("Bookmarks", FlowRouterFragment::class.java)
        // The Bookmarks tab opens a flow router whose own top fragment is the bookmarks screen.
        val bookmarks = (router.topFragment as FlowRouterFragment).topFragment as BookmarksFragment
        assertTrue("Bookmarks" in shownTexts(bookmarks.requireView()))
        assertEquals(0, bookmarks.recyclerView!!.childCount)
        tab("Home", HomeFragment::class.java)
        tab("More", MoreFragment::class.java)

        val more = router.topFragment as MoreFragment
        val rows = more.requireView().findViewById<ViewGroup>(R.id.selectable_buttons_configurable)
        assertEquals(listOf("Settings", "Send us feedback", "About", "Customer service"), shownTexts(rows))
        fun row(label: String) = tap((0 until rows.childCount).map { rows.getChildAt(it) }.single { label in shownTexts(it) })
        // Each of these rows opens its screen in More's child router, and back pops it so the next
        // row is found on More again.
        for ((label, screen) in listOf("Settings" to SettingsFragment::class.java, "About" to AboutFragment::class.java, "Customer service" to CustomerServiceFragment::class.java)) {
            row(label)
            assertEquals(label, screen, more.childRouterFragment.topBaseFragment!!.javaClass)
            main.onBackPressed()
            idle()
        }
        // Feedback opens no screen but starts an ACTION_SENDTO intent, checked through
        // Robolectric's record of started activities.
        row("Send us feedback")
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)

        // As a guest, More's button reads "Sign in", and it opens the authorization screen on the
        // dialog router.
        val signIn = more.requireView().findViewById<TextView>(R.id.sign_in_button)
        assertEquals("Sign in", signIn.text.toString())
        tap(signIn)
        assertTrue(main.dialogRouterFragment.topFragment is AuthorizationFragment)
    }
}
