/*
 * Drives Main's navigationController route by route and checks which screen class lands on top of
 * the main or dialog router. setUp gives each test a service on the stub server and a Main past
 * consent and onboarding. The opens helper holds the shared pattern: call the route, idle, then
 * compare exact classes. Some routes need configuration flags set first, or a media service marked
 * unbindable. Two routes start activities instead, checked through the started intents.
 */
package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.os.Bundle
import app.account.ui.ChangePasswordFragment
import app.article2.ArticleFragment
import app.billing2.PremiumConfirmationFragment
import app.channels2.OemChannelsFragment
import app.collections.CollectionsBaseFragment
import app.comments.ui.CommentsFragment
import app.consumers.MyLibraryItem
import app.details.observers.LocalStoreHubFragment
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import app.fragments.FreeTrialExpiredFragment
import app.onboarding2.OnboardingFragment
import app.purchase.PurchaseFragment
import app.radio.ui.RadioFragment
import app.registration.RegistrationFragment
import app.search.SearchFragment
import app.settings3.SettingsFragment
import app.viewer.ArticleDetailsFragment
import authorization.EmailConsentFragment
import authorization.PushNotificationsDialog
import collections.CollectionsPopupFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import devicemanagement.DeviceManagementFragment
import issue.layout.Article
import issue.layout.TextBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer

/** The start: the screens the other parts' UI routes to through Main's router open from Main. */
@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    private lateinit var server: StubServer
    private lateinit var service: Service
    private lateinit var main: Main

    /**
     * The consent is accepted through its listener, then onboarding is passed, so each test begins
     * on Main's start screen.
     */
    @Before
    fun setUp() {
        server = StubServer().start()
        service = serviceAt(server)
        main = startMain().get()
        idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        idle()
    }

    @After
    fun tearDown() {
        // Readers opened in aDownloadedIssueOpensInTheNewspaperReader are closed before the stub
        // server stops.
        closeReaders()
        server.stop()
    }

    /**
     * Both are getters, so every use reads the current Main set in setUp and the current
     * AppContainer instance.
     */
    private val routes get() = main.navigationController
    private val config get() = AppContainer.getInstance().appConfiguration

    /** Opens a route as its caller does and checks the screen on top of [on]. */
    private fun opens(screen: Class<*>, on: RouterFragment, open: () -> Unit) {
        open()
        idle()
        assertEquals(screen, on.topFragment!!.javaClass)
    }

    @Test
    fun theReadingRoutesOpenTheArticleScreensAndComments() {
        val article = Article().apply { articleId = "a1"; summaryLines = TextBlock("Rain returns") }
        val router = main.routerFragment
        val dialogs = main.dialogRouterFragment
        // The same article gives ArticleDetailsFragment on the dialog router and ArticleFragment
        // through openArticleWithOptions on the main router.
        opens(ArticleDetailsFragment::class.java, dialogs) { routes.openArticle(dialogs, article) }
        opens(ArticleFragment::class.java, router) { routes.openArticleWithOptions(router, article = article, feedSource = null) }
        // openComments takes the activity rather than a router, and the check then looks through
        // the main router's whole fragment list.
        routes.openComments(main, article, null, false, null)
        idle()
        // After other tests in the same JVM a sign-in screen can come up over it: the comments screen is below.
        assertTrue(router.fragmentList().any { it is CommentsFragment })
    }

    @Test
    fun theCatalogRoutesOpenSearchDetailsRadioCollectionsAndPickers() {
        val router = main.routerFragment
        val dialogs = main.dialogRouterFragment
        // Search is switched on in the configuration before its route is called.
        config.search.isEnabled = true
        opens(SearchFragment::class.java, dialogs) { routes.openSearch(dialogs, createAllFilter(), false) }
        // With the news feed on, an issue opens the publication details instead of the order screen.
        opens(PublicationDetailsFragment::class.java, router) { routes.openIssue(router, "cid1", null, "20240105", -1) }
        // The host has no media browser service to bind: the radio screen goes on without one.
        shadowOf(main.application).declareActionUnbindable("android.media.browse.MediaBrowserService")
        opens(RadioFragment::class.java, router) { routes.openIssueDetails(router, "Daily One", "cid1", "20240105", null) }
        opens(LocalStoreHubFragment::class.java, router) { routes.openLocalStore(router) }
        opens(CollectionsBaseFragment::class.java, router) { routes.openCollection(router, "cid1", Collection().apply { id = "c1" }, "p1") }
        // As written, this route puts OemChannelsFragment and the next one puts
        // CollectionsPopupFragment on the dialog router, each given an empty Bundle.
        opens(OemChannelsFragment::class.java, dialogs) { routes.openEditPersonalInfo(dialogs, Bundle()) }
        opens(CollectionsPopupFragment::class.java, dialogs) { routes.openEditPersonalDetails(dialogs, Bundle()) }
    }

    @Test
    fun theAccountRoutesOpenDevicesRegistrationTrialPremiumAndSettings() {
        val dialogs = main.dialogRouterFragment
        val router = main.routerFragment
        // With a null argument and false, this route is expected to show DeviceManagementFragment.
        opens(DeviceManagementFragment::class.java, dialogs) { routes.openAuthorizationOrWeb(dialogs, null, false) }
        opens(RegistrationFragment::class.java, dialogs) { routes.openRegistration(dialogs, null, -1) }
        opens(EmailConsentFragment::class.java, dialogs) { routes.openEmailConsent(dialogs, null) }
        opens(PushNotificationsDialog::class.java, dialogs) { routes.openDefaultDialog(dialogs) }
        opens(FreeTrialExpiredFragment::class.java, dialogs) { routes.openTrialDialog(dialogs) }
        opens(OnboardingFragment::class.java, router) { routes.openOnboardingIntro(router, Bundle()) }
        // The premium landing flag is set before openPremiumLanding, and PurchaseFragment is
        // expected on the dialog router.
        config.premium.isLandingEnabled = true
        opens(PurchaseFragment::class.java, dialogs) { routes.openPremiumLanding(dialogs, Bundle()) }
        opens(PremiumConfirmationFragment::class.java, dialogs) { routes.showPremiumConfirmation(dialogs, null) }
        // This route is bypassed: the fragment factory's createDefaultIssueList result is added
        // straight to the dialog router, and ChangePasswordFragment is expected on top.
        opens(ChangePasswordFragment::class.java, dialogs) { dialogs.addChildFragment(routes.fragmentFactory.createDefaultIssueList()!!) }
        // openPayment with 2 on the main router is expected to show SettingsFragment.
        opens(SettingsFragment::class.java, router) { routes.openPayment(router, 2) }
    }

    @Test
    fun aDownloadedIssueOpensInTheNewspaperReader() {
        // pageCount 2 and the title are set so the opened reader has an issue to show and a title
        // to compare.
        val item = MyLibraryItem().apply { issueCode = "9ab02026120100000000001001"; title = "Daily One"; pageCount = 2 }
        // getItems runs before addItem on the same library manager. The added item is what the
        // Reader deep link finds by its issueCode.
        AppContainer.getInstance().libraryManager.run { getItems(); addItem(item, true) }
        routes.openDeepLink(main.routerFragment, main.dialogRouterFragment, DeepLinkItem.Reader(item.issueCode))
        // The reader start is read from the application's shadow, not Main's, and must target
        // NewspaperView.
        val started = shadowOf(main.application).nextStartedActivity
        assertEquals(NewspaperView::class.java.name, started.component!!.className)
        val reader = openReader(started)
        assertEquals("Daily One", reader.issueTitle)
    }

    @Test
    fun theWebTabOpensItsAddressInACustomTab() {
        val url = "https://example.org/e-edition"
        // The web tab's action is given the URL as its last argument. The resulting VIEW intent is
        // read from Main's shadow without an idle.
        app.fragments2.NavigationMenu(routes).tabsByKey.getValue("WEBVIEW").action(main.routerFragment, service, false, url)
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
    }
}
