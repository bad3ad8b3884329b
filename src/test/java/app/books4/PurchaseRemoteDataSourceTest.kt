/*
 * Drives PurchaseRemoteDataSource against a StubServer that holds two books, one linked to a free
 * product and one to a paid one. The data source reaches the server through the shared service
 * manager, so setUp points a service with the default name at the server and registers it before
 * any call. Checking out the free product grants a license, which getEffectiveLicenses and
 * getBookAccess then report. Checking out the paid one fails and grants nothing.
 */
package app.books4

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicenseStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.BooksArea

@RunWith(RobolectricTestRunner::class)
class PurchaseRemoteDataSourceTest {
    private lateinit var server: StubServer
    private val service = Service()
    private val manager get() = AppContainer.peekInstance().serviceManager

    @Before
    fun setUp() {
        server = StubServer().start()
        // The XML catch-all POST route of a later area shadows the books POST routes: put them first again
        BooksArea().install(server)
        service.setName(AppContainer.peekInstance().generalInfo.defaultServiceName)
        service.url = server.url
        service.token = "token-1"
        manager.addService(service)
        BooksArea.addBook(server, "b1", "Sea Stories", "prn-1")
        BooksArea.addBook(server, "b2", "Mountain Tales", "prn-2")
        // A price of 0 makes prn-1's product free; 4.99 makes prn-2's product paid.
        BooksArea.addProduct(server, "prn-1", "free-1", 0f)
        BooksArea.addProduct(server, "prn-2", "paid-2", 4.99f)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun freeBookCheckoutGivesTheUserItsLicense() {
        val books = PurchaseRemoteDataSource(manager)
        val product = books.fetchPrns("prn-1").blockingGet().single()

        books.checkout(product).blockingGet()

        assertEquals(listOf("b1"), books.getEffectiveLicenses().blockingGet())
        assertEquals(true, books.getBookAccess("b1").blockingGet().isLicensed)
    }

    @Test
    fun paidBookIsNotLicensedWithoutPayment() {
        val books = PurchaseRemoteDataSource(manager)

        // map { false } turns a successful checkout into false, and onErrorReturnItem(true) turns
        // a failed one into true. The assertion passes only when checkout errors.
        assertTrue(books.checkout(BookPurchaseProduct("paid-2", 4.99f)).map { false }.onErrorReturnItem(true).blockingGet())
        assertTrue(books.getEffectiveLicenses().blockingGet().isEmpty())
        assertEquals(false, books.getBookAccess("b2").blockingGet().isLicensed)
        // Renewing the unpaid book answers with PURCHASE_REQUIRED, not with an error.
        assertEquals(BookRenewLicenseStatus.PURCHASE_REQUIRED, books.renewLicense("b2").blockingGet().status)
    }
}
