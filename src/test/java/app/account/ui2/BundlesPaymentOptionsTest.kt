package app.account.ui2

import com.evsanor.pressreader.android.oem.pastOnboarding
import com.evsanor.pressreader.android.oem.idle
import android.os.Looper
import android.widget.TextView
import app.account.Resource
import app.bundles.DependencyProvider
import app.bundles.StatusType
import app.bundles.SubscriptionBundleManager
import app.catalog6.CatalogRegistry
import app.di.AppInitializer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splash.GdprViewer
import stubserver.StubServer
import stubserver.areas.BundlesArea
import stubserver.areas.CatalogArea

/** Bundles: with payment options on, the payment screen lists the bundles on sale. */
@RunWith(RobolectricTestRunner::class)
class BundlesPaymentOptionsTest {
    private val server = StubServer().start()
    private lateinit var service: Service

    @Before
    fun setUp() {
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily"))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Globe", "weekly"))
        val news = BundlesArea.HeldBundle(11, "News Pack", listOf("c001", "c002"), "9.99")
        BundlesArea.bundles(server).add(news)
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(12, "Globe Pack", listOf("c002"), "4.99"))
        // A bundle that costs nothing is not offered.
        BundlesArea.bundles(server).add(BundlesArea.HeldBundle(13, "Free Sampler", listOf("c001"), "0"))
        BundlesArea.userBundles(server)[service.getName()] = mutableListOf(BundlesArea.UserBundle(7, news, "Active"))
        CatalogRegistry.getOrCreateCatalog(service, false).load()
    }

    @After
    fun tearDown() = server.stop()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun thePaymentScreenListsThePricedBundlesOnSale() {
        AppContainer.getInstance().appConfiguration.accountState.hasPaymentOptions = true
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (main.dialogRouterFragment.topFragment as GdprViewer).listener!!.onGdprAccepted()
        idle(); pastOnboarding(main)
        main.navigationController.openPaymentOptions(main.dialogRouterFragment, null)
        shadowOf(Looper.getMainLooper()).idle()

        val screen = main.dialogRouterFragment.topFragment as PaymentOptionsFragment
        val list = screen.recyclerView!!
        until { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("News Pack 9.99", "Globe Pack 4.99", "Restore purchases"), rows)
    }

    @Test
    fun theAccountsActiveBundleIsRead() {
        val component = AppInitializer.getAppComponent()!!
        val bundles = DependencyProvider(component.contextProvider, component.localizationProvider).get() as SubscriptionBundleManager
        until { bundles.issuesSubject.value is Resource.SuccessResource }
        val held = bundles.issuesSubject.value!!.getData()!!.single()
        assertEquals("News Pack", held.product.name)
        assertEquals(StatusType.Active, held.status)
    }
}
