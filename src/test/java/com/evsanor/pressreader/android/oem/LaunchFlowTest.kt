package com.evsanor.pressreader.android.oem

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics2.AppsFlyerTracker
import app.catalog4.ServerRequest
import app.details.observers.LocalStoreHubFragment
import app.di4.AppContainer
import app.onboarding2.OnboardingFragment
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.app_oem.App
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import launch.SignInState
import java.time.Duration
import notifications.PushNotificationSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import push.PushSubscriptionDialogFragment
import splash.GdprViewer
import splash.OemSplashFragment
import splash.WelcomeFragment
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.CatalogArea

/** The launch flow from Main: consent, the sign-in gate, the splash, the welcome and push opt-in. */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private lateinit var server: StubServer
    private val container get() = AppContainer.getInstance()

    @Before
    fun setUp() {
        server = StubServer().start()
        ServerRequest.serverUrls["Productive"] = server.url
    }

    @After
    fun tearDown() = server.stop()

    private fun start(): Main = startMain().get().also { idle() }

    private fun acceptConsent(main: Main, welcome: Boolean = false) {
        tap((main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
        if (!welcome) pastOnboarding(main)
    }

    /** The server's client configuration offers the e-mail sign-in. */
    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The messages of the dialogs showing now. */
    private fun messages() = shownDialogs().mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    /** Waits for the dialog whose message [matches] and answers yes. */
    private fun confirm(matches: (String) -> Boolean) {
        until { messages().any(matches) }
        val dialog = shownDialogs().last { it.findViewById<TextView>(android.R.id.message)?.text?.toString()?.let(matches) == true }
        tap((dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    // The start screen is the hub (start screen Catalog), which asks for notifications as it first shows.
    private fun onStartScreen(main: Main) = main.routerFragment.topFragment is LocalStoreHubFragment &&
        main.dialogRouterFragment.fragmentList().all { it.javaClass.simpleName == "PushNotificationsDialog" }

    @Test
    fun aFreshInstallShowsTheConsentOnceAndReachesTheStartScreen() {
        val main = start()
        assertTrue(main.dialogRouterFragment.topFragment is GdprViewer)
        assertFalse(main.routerFragment.topFragment is LocalStoreHubFragment)
        acceptConsent(main)
        assertTrue(onStartScreen(main))
        // Nobody was asked to sign in on the way.
        assertTrue(main.dialogRouterFragment.fragmentList().none { it is AuthorizationFragment })
    }

    @Test
    fun aFreshInstallWithNoNetworkAtItsConsentStillGoesOnToTheStartScreen() {
        val main = start()
        // No network: the device's registration with the default service fails.
        server.stop()
        acceptConsent(main)
        until { onStartScreen(main) }
        assertTrue(onStartScreen(main))
    }

    @Test
    fun aSecondStartOfTheSameInstallGoesStraightToTheStartScreen() {
        acceptConsent(start())
        val second = start()
        until { onStartScreen(second) }
        assertTrue(onStartScreen(second))
    }

    @Test
    fun whereSigningInIsRequiredTheReaderSignsInThroughTheFormAndGoesOnToTheStartScreen() {
        AccountsArea.add(server, "token-a", "ann@example.com", "secret1")
        AccountsArea.add(server, "token-b", "bob@example.com", "secret2")
        offerEmailSignIn(server)
        container.appConfiguration.oemParams.loginRequired = true
        val main = start()
        acceptConsent(main)
        online(main)
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        val form = main.dialogRouterFragment.topFragment!!.requireView()
        fun signIn(email: String, password: String) = fillSignIn(form, email, password)

        signIn("bob@example.com", "secret1")
        val wrong = main.getString(R.string.error_response_200)
        until { wrong in messages() }
        assertTrue(messages().toString(), wrong in messages())
        assertFalse(onStartScreen(main))
        confirm { it == wrong }

        signIn("bob@example.com", "secret2")
        confirm { it.startsWith(main.getString(R.string.dlg_confirm_use_internal_memory).substringBefore("%")) }
        // Signed in, the first launch goes on (the start screen not yet open): the welcome, the push opt-in and the onboarding intro.
        until { main.dialogRouterFragment.topFragment is WelcomeFragment }
        assertFalse(main.routerFragment.topFragment is LocalStoreHubFragment)
        tap(button(main.dialogRouterFragment.topFragment!!.requireView(), R.string.btn_continue))
        tap(button(main.dialogRouterFragment.topFragment!!.requireView(), R.string.btn_no))
        until { main.routerFragment.topFragment is OnboardingFragment }
        assertFalse(main.viewModel.signInState.value == SignInState.Closed)
        tap(main.routerFragment.topFragment!!.requireView().findViewById(R.id.btn_maybe_later))
        until { onStartScreen(main) }
        assertTrue(onStartScreen(main))
        assertEquals("bob@example.com", container.serviceManager.defaultService!!.userName)

        // Signed in, the next start asks for no consent and no sign-in and goes on to the start screen.
        val second = start()
        assertEquals(emptyList<String>(), second.findGdprViewer()?.let { shownTexts(it.requireView()) }.orEmpty())
        until { onStartScreen(second) }
        assertTrue(onStartScreen(second))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun whereTheCatalogIsTheStartScreenTheStartOpensTheCatalogOfTheServersTitles() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", true, listOf("2024-01-05")))
        val main = freshInstall(server).get()
        val catalog = main.routerFragment.topFragment as LocalStoreHubFragment
        until { shownTexts(catalog.requireView()).containsAll(listOf("Daily News", "Weekly Star")) }
        assertTrue(shownTexts(catalog.requireView()).toString(), shownTexts(catalog.requireView()).containsAll(listOf("Daily News", "Weekly Star")))
    }

    @Test
    fun theSplashAsksForTheConsentThenOffersSignInAndLeadsOnToTheStartScreen() {
        container.appConfiguration.splashConfig.enabled = true
        val main = start()
        val splash = main.dialogRouterFragment.topFragment as OemSplashFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OemSplashFragment.SPLASH_MILLIS))

        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        tap(consent.findViewById(R.id.consent_dialog_ok))
        // Past the first launch's welcome and push opt-in, the access check offers the splash's sign-in.
        pastOnboarding(main)
        val tryForFree = splash.requireView().findViewById<View>(R.id.splash_try_for_free)!!
        assertEquals(View.VISIBLE, tryForFree.visibility)
        assertFalse(main.routerFragment.topFragment is LocalStoreHubFragment)
        tap(tryForFree)
        assertTrue(onStartScreen(main))

        // The next start: the splash for its moment, then the intro the first launch left pending, then the start screen.
        val second = start()
        assertTrue(second.dialogRouterFragment.topFragment is OemSplashFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OemSplashFragment.SPLASH_MILLIS))
        until { second.routerFragment.topFragment is OnboardingFragment }
        // The intro shows uncovered: the splash above it shows nothing (no logo, no progress).
        val intro = second.routerFragment.topFragment!!.requireView()
        assertTrue(shownTexts(intro).toString(), "Choose your publications" in shownTexts(intro))
        val secondSplash = second.dialogRouterFragment.topFragment as OemSplashFragment
        assertFalse(listOf(R.id.logo1, R.id.progressBar).any { secondSplash.requireView().findViewById<View>(it).isShown })
        tap(intro.findViewById(R.id.btn_maybe_later))
        // The intro's end ends the launch: the splash leaves.
        until { onStartScreen(second) }
        assertTrue(onStartScreen(second))
    }

    @Test
    fun aRotationWhileTheSplashAsksForTheConsentStillLeadsOnToTheWelcome() {
        container.appConfiguration.splashConfig.enabled = true
        val controller = startMain().also { idle() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OemSplashFragment.SPLASH_MILLIS))
        val main = controller.recreate().get()
        // The restored splash asks for the consent again, and its OK leads on.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.consent_dialog_ok))
        until { main.dialogRouterFragment.topFragment is WelcomeFragment }
        assertTrue("${main.dialogRouterFragment.topFragment}", main.dialogRouterFragment.topFragment is WelcomeFragment)
    }

    @Test
    fun withOnboardingTheFirstLaunchWelcomesAndAsksForPushOnce() {
        val main = start()
        acceptConsent(main, welcome = true)
        // The welcome comes up once the fresh install has registered its device.
        until { main.dialogRouterFragment.topFragment is WelcomeFragment }
        val welcome = main.dialogRouterFragment.topFragment as WelcomeFragment
        // The consent accepted, its screen beneath shows nothing.
        assertEquals(emptyList<String>(), shownTexts(main.findGdprViewer()!!.requireView()))
        tap(button(welcome.requireView(), R.string.btn_continue))
        val push = main.dialogRouterFragment.topFragment as PushSubscriptionDialogFragment
        tap(button(push.requireView(), R.string.btn_yes))
        // Then the onboarding's intro, which the reader leaves for later.
        until { main.routerFragment.topFragment is OnboardingFragment }
        tap(main.routerFragment.topFragment!!.requireView().findViewById(R.id.btn_maybe_later))
        until { onStartScreen(main) }
        assertTrue(onStartScreen(main))
        assertTrue(PushNotificationSettings.getInstance().isSubscribed)

        // The next start holds the consent's place, showing nothing, until it reaches the start screen.
        val second = start()
        assertEquals(emptyList<String>(), shownTexts(second.findGdprViewer()!!.requireView()))
        until { onStartScreen(second) }
        assertTrue(onStartScreen(second))
    }

    @Test
    fun anAppsFlyerKeyStartsItsTrackerAndTheApp() {
        container.appConfiguration.generalInfo.appsFlyerKey = "appsflyer-key"
        (RuntimeEnvironment.getApplication() as App).onCreate()
        assertTrue(container.analytics.trackers.any { it is AppsFlyerTracker })
        val main = start()
        acceptConsent(main)
        assertTrue(onStartScreen(main))
    }
}
