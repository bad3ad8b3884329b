package com.evsanor.pressreader.android.oem

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.analytics2.AppsFlyerTracker
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.home.HomeFragment
import com.evsanor.pressreader.android.app_oem.App
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import notifications.PushNotificationSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import push.PushSubscriptionDialogFragment
import splash.GdprViewer
import splash.OemSplashFragment
import splash.WelcomeFragment
import stubserver.StubServer
import ui.AuthorizationFragment as SignInFragment
import java.time.Duration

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

    /** This install's service, at the stand-in server, as a device or a signed-in reader. */
    private fun service(signedIn: Boolean = false): Service {
        val service = serviceAt(server)
        if (signedIn) { service.accountType = Service.AccountType.RegisteredUser; service.token = "token-1" }
        return service
    }

    private fun start(): Main = Robolectric.buildActivity(Main::class.java).setup().get().also { idle() }

    private fun acceptConsent(main: Main, welcome: Boolean = false) {
        (main.dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById<View>(R.id.consent_dialog_ok)!!.performClick()
        idle()
        if (!welcome) pastOnboarding(main)
    }

    private fun onStartScreen(main: Main) =
        main.routerFragment.topFragment is HomeFragment && main.dialogRouterFragment.fragmentCount() == 0

    @Test
    fun aFreshInstallShowsTheConsentOnceAndReachesTheStartScreen() {
        service()
        val main = start()
        assertTrue(main.dialogRouterFragment.topFragment is GdprViewer)
        assertFalse(main.routerFragment.topFragment is HomeFragment)
        acceptConsent(main)
        assertTrue(onStartScreen(main))
        // Nobody was asked to sign in on the way.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSecondStartOfTheSameInstallGoesStraightToTheStartScreen() {
        service()
        acceptConsent(start())
        val second = start()
        assertTrue(onStartScreen(second))
    }

    @Test
    fun aSignedInReaderIsNotAskedToSignInWhereSigningInIsRequired() {
        service(signedIn = true)
        container.appConfiguration.oemParams.loginRequired = true
        val main = start()
        acceptConsent(main)
        assertTrue(onStartScreen(main))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun whereSigningInIsRequiredTheRegisteredDeviceIsSentToSignInAndSigningInLeadsOn() {
        container.appConfiguration.oemParams.loginRequired = true
        val first = start()
        acceptConsent(first)
        until { first.dialogRouterFragment.topFragment is SignInFragment }
        assertTrue(first.dialogRouterFragment.topFragment is SignInFragment)
        assertFalse(first.routerFragment.topFragment is HomeFragment)

        // The next start asks again; by now the sign-in screen reads the server's client configuration.
        val providers = container.getClientConfigRepository()
        until { providers.configSubject.value != null }
        val main = start()
        val signIn = main.dialogRouterFragment.topFragment as SignInFragment
        assertTrue(providers.signInProviders().isEmpty())
        // Signed in (as the sign-in screen's task leaves the service), the screen closes with its result.
        service(signedIn = true)
        signIn.setResult(android.app.Activity.RESULT_OK, null)
        idle()
        assertTrue(onStartScreen(main))
    }

    @Test
    fun theSplashAsksForTheConsentThenOffersSignInAndLeadsOnToTheStartScreen() {
        service()
        container.appConfiguration.splashConfig.enabled = true
        val main = start()
        val splash = main.dialogRouterFragment.topFragment as OemSplashFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OemSplashFragment.SPLASH_MILLIS))

        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        consent.findViewById<View>(R.id.consent_dialog_ok)!!.performClick()
        idle()
        val tryForFree = splash.requireView().findViewById<View>(R.id.splash_try_for_free)!!
        assertEquals(View.VISIBLE, tryForFree.visibility)
        assertFalse(main.routerFragment.topFragment is HomeFragment)
        tryForFree.performClick()
        idle()
        assertTrue(onStartScreen(main))
    }

    @Test
    fun withOnboardingTheFirstLaunchWelcomesAndAsksForPushOnce() {
        service()
        val main = start()
        acceptConsent(main, welcome = true)
        val welcome = main.dialogRouterFragment.topFragment as WelcomeFragment
        button(welcome.requireView(), R.string.btn_continue).performClick()
        idle()
        val push = main.dialogRouterFragment.topFragment as PushSubscriptionDialogFragment
        button(push.requireView(), R.string.btn_yes).performClick()
        idle()
        assertTrue(onStartScreen(main))
        assertTrue(PushNotificationSettings.getInstance().isSubscribed)

        assertTrue(onStartScreen(start()))
    }

    @Test
    fun anAppsFlyerKeyStartsItsTrackerAndTheApp() {
        service()
        container.appConfiguration.generalInfo.appsFlyerKey = "appsflyer-key"
        (RuntimeEnvironment.getApplication() as App).onCreate()
        assertTrue(container.analytics.trackers.any { it is AppsFlyerTracker })
        val main = start()
        acceptConsent(main)
        assertTrue(onStartScreen(main))
    }
}
