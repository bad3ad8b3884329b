/*
 * Covers Main's start and its routing. It checks that accepting consent reaches the local store
 * hub with the bar visible and a notifications request on top. It checks that a fresh install
 * registers a device account on the stub server. It also checks that the menu entries, the router
 * calls and every deep-link form (view intent, push "command" extra, or a DeepLinkItem extra) put
 * the expected screen on the main or dialog router. setUp chooses whether a service exists from
 * the test method's name, and startedMain gives tests an activity controller past consent and
 * onboarding so they can send new intents.
 */
package com.evsanor.pressreader.android.oem

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import app.about.AboutFragment
import app.customerservice.CustomerServiceFragment
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import app.fragments2.NavigationMenu
import app.home.HomeFragment
import app.settings3.SettingsFragment
import account.AccountDetailsFragment
import ui.AuthorizationFragment
import app.account.ui2.PaymentOptionsFragment
import app.details.observers.PublicationsFragment
import app.dialog.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestName
import app.catalog4.ServerRequest
import stubserver.areas.DevicesArea
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.GiftsArea
import app.details.observers.LocalStoreHubFragment
import app.details.observers.PublicationDetailsFragment
import authorization.PushNotificationsDialog

/** The start: the launch flow reaches the main shell, whose tabs, routes and deep links open their screens. */
@RunWith(RobolectricTestRunner::class)
class MainRoutesTest {
    private lateinit var server: StubServer
    /**
     * This is set only for tests whose names do not start with "aFreshInstall". Reading it in
     * those tests throws, because it is lateinit.
     */
    private lateinit var service: Service

    /**
     * This rule exposes the running method's name, which setUp reads to skip creating a service.
     */
    @get:Rule val test = TestName()

    @Before
    fun setUp() {
        server = StubServer().start()
        // The server stand-in is the configured server (not an earlier test's); a fresh install has no service.
        ServerRequest.serverUrls["Productive"] = server.url
        // The two fresh-install tests depend on this prefix; renaming one of them silently gives
        // it a service and changes what it tests.
        if (test.methodName.startsWith("aFreshInstall")) return
        service = serviceAt(server)
    }

    @After
    fun tearDown() = server.stop()

    /** Main past the consent screen, its start screen open. */
    private fun startedMain(): ActivityController<Main> {
        // The controller is returned rather than the activity so tests can deliver deep links
        // through newIntent on the same Main.
        val controller = startMain()
        idle()
        val main = controller.get()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        // Consent is accepted through the viewer's listener directly, not a button, and onboarding
        // is passed before the final idle.
        idle(); pastOnboarding(main)
        idle()
        return controller
    }

    @Test
    fun acceptingTheConsentLeavesTheSplashForTheStartScreenAndTheBar() {
        val main = startMain().get()
        idle()
        val consent = main.dialogRouterFragment.topFragment as GdprViewer
        // This test accepts consent with performClick on the OK button. setUp has already made a
        // service here, unlike the fresh-install tests.
        consent.requireView().findViewById<View>(R.id.consent_dialog_ok)!!.performClick()
        idle(); pastOnboarding(main)

        assertTrue(main.routerFragment.topFragment is LocalStoreHubFragment)
        // The hub asks for notifications as it first shows.
        assertEquals(listOf("PushNotificationsDialog"), main.dialogRouterFragment.fragmentList().map { it.javaClass.simpleName })
        assertEquals(View.VISIBLE, main.navigationBarContainer.visibility)
    }

    @Test
    fun aFreshInstallRegistersTheDeviceAndGoesFromTheConsentToTheStartScreen() {
        val main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok)!!.performClick()
        // The welcome comes up once the device is registered.
        until { pastOnboarding(main).routerFragment.topFragment is LocalStoreHubFragment }

        // The registered default service must be a device account, and the stub must hold exactly
        // one device under that service's name.
        val registered = AppContainer.getInstance().serviceManager.defaultService!!
        assertTrue(registered.isDeviceAccount)
        assertEquals(1, DevicesArea.devices(server, registered.getName()).size)
        assertTrue(main.routerFragment.topFragment is LocalStoreHubFragment)
        // The hub asks for notifications as it first shows.
        assertEquals(listOf("PushNotificationsDialog"), main.dialogRouterFragment.fragmentList().map { it.javaClass.simpleName })
        assertEquals(View.VISIBLE, main.navigationBarContainer.visibility)
    }

    @Test
    fun aFreshInstallClosesTheNotificationsRequestOnAllowWhenNotificationsAreAlreadyAllowed() {
        val main = startMain().get()
        idle()
        touch((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok)!!)
        pastOnboarding(main)
        // The hub asks for notifications as it first shows.
        val request = { main.dialogRouterFragment.topFragment as? PushNotificationsDialog }
        until { request() != null }
        // The reader allows notifications in the system's settings while the request shows.
        shadowOf(main.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        touch(button(request()!!.requireView(), R.string.push_notifications_request_allow))

        // An empty list shows that Allow closed the request and left no other dialog behind.
        assertEquals(emptyList<String>(), main.dialogRouterFragment.fragmentList().map { it.javaClass.simpleName })
        assertTrue(main.routerFragment.topFragment is LocalStoreHubFragment)
    }

    @Test
    fun eachTabAndRouteOpensItsScreen() {
        val main = startedMain().get()
        val router = main.routerFragment
        // Each tab is clicked through its inner root_view, then the looper is idled so the
        // router's top fragment reflects the click.
        fun tab(id: Int) { main.navigationBar.findViewById<View>(id)!!.findViewById<View>(R.id.root_view)!!.performClick(); idle() }

        // The Library tab is left out here: MainLibraryRoutesTest opens it.
        tab(R.id.tab_more)
        assertTrue(router.topFragment is MoreFragment)
        tab(R.id.tab_home)
        assertTrue(router.topFragment is HomeFragment)

        val menu = NavigationMenu(main.navigationController)
        val screens = mapOf("ACCOUNT" to AccountDetailsFragment::class.java, "SETTINGS" to SettingsFragment::class.java,
            "CUSTOMER_SUPPORT" to CustomerServiceFragment::class.java, "ABOUT" to AboutFragment::class.java)
        for ((key, screen) in screens) {
            // Each entry's action gets the main router, the setUp service, false and a null extra.
            // The key is the assertion message, so a failure names the menu entry.
            menu.tabsByKey.getValue(key).action(router, service, false, null)
            idle()
            assertEquals(key, screen, router.topFragment!!.javaClass)
        }
        // SEND_FEEDBACK starts an activity instead of pushing a fragment, so the started intent's
        // action is checked on Main's shadow.
        menu.tabsByKey.getValue("SEND_FEEDBACK").action(router, service, false, null)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)

        val routes = main.navigationController
        // Authorization and payment options are opened on the dialog router, not the main router.
        routes.openAuthorization(main.dialogRouterFragment, null)
        idle()
        assertTrue(main.dialogRouterFragment.topFragment is AuthorizationFragment)
        routes.openPaymentOptions(main.dialogRouterFragment, null)
        idle()
        assertTrue(main.dialogRouterFragment.topFragment is PaymentOptionsFragment)
    }

    @Test
    fun eachDeepLinkKindFromAViewIntentAPushCommandOrAnItemOpensItsScreen() {
        // The stub gift with id "7" and cid "cid1" backs the campaign link below and the campaign
        // id checked after the loop.
        GiftsArea.add(server, "7", "cid1", "20240105")
        val controller = startedMain()
        val main = controller.get()
        val dialogLinks = listOf(
            "pressreader://x/sign-in?user-name=reader&password=pw" to AuthorizationFragment::class.java,
            "pressreader://x/open-web-page?url=https%3A%2F%2Fexample.org" to KymWebViewerFragment::class.java,
            "pressreader://x/campaign?id=7" to GiftedIssueCampaignFragment::class.java,
        )
        for ((link, screen) in dialogLinks) {
            // Each link arrives as an ACTION_VIEW intent on the running Main. The link is the
            // assertion message, so a failure names which link misrouted.
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            until { main.dialogRouterFragment.topFragment?.javaClass == screen }
            assertEquals(link, screen, main.dialogRouterFragment.topFragment!!.javaClass)
        }
        val campaign = main.dialogRouterFragment.topFragment as GiftedIssueCampaignFragment
        // The campaign screen fills its campaign asynchronously, so the test waits for it before
        // reading its id.
        until { campaign.campaign != null }
        assertEquals("cid1", campaign.campaign.info.id)
        // A push's command travels as an extra. Search with no service reachable falls back to the
        // downloaded issues.
        controller.newIntent(Intent().putExtra("command", "pressreader://x/search?term=news"))
        until { main.routerFragment.topFragment is PublicationsFragment }
        assertTrue(main.routerFragment.topFragment is PublicationsFragment)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pressreader://x/publications?country=ca")))
        until { main.routerFragment.topFragment is LocalStoreHubFragment }
        assertTrue(main.routerFragment.topFragment is LocalStoreHubFragment)
        // An item a notification carries opens directly.
        controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder("cid1", "20240105", false, false)))
        idle()
        assertTrue(main.dialogRouterFragment.topFragment is PublicationDetailsFragment)
    }
}
