/*
 * Checks PublicationCatalogApi.searchPublications against a stub catalog of four titles. A text
 * query matches titles by name, and results follow the chosen sorting. The free flag is carried
 * through, and ApiOptions sets how many results a page holds.
 */
package catalog

import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea

@RunWith(RobolectricTestRunner::class)
class PublicationCatalogApiTest {
    private lateinit var server: StubServer
    private val service = Service()

    @Before
    fun setUp() {
        server = StubServer().start()
        service.url = server.url
        CatalogArea.titles(server).addAll(listOf(
            CatalogArea.Title(1, "c001", "Zeta Times", "zeta", issueDates = listOf("2024-06-15")),
            CatalogArea.Title(2, "c002", "Alpha Times", "alpha", free = true, issueDates = listOf("2024-06-20")),
            CatalogArea.Title(3, "c003", "Beta Times", "beta"),
            CatalogArea.Title(4, "c004", "Other Post", "other", issueDates = listOf("2024-06-01"))))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun searchFindsTheServersPublicationsSortedAndPaged() {
        // With room for 10 results, every match fits on page 0.
        val api = PublicationCatalogApi(ApiOptions(10))
        val byName = api.searchPublications(service, "times", 0, PublicationCatalogApi.Sorting.Alphabet).blockingGet()
        // Beta Times has no latest issue, so it is left out.
        assertEquals(listOf("c002", "c001"), byName.map { it.cid })
        assertEquals(true, byName[0].isFree)

        val paged = PublicationCatalogApi(ApiOptions(1))
            .searchPublications(service, "", 1, PublicationCatalogApi.Sorting.PublishingDate).blockingGet()
        // The empty query matches every title with an issue. By publishing date c002 has the
        // newest issue, then c001, then c004, so page 1 with one result per page holds c001.
        assertEquals(listOf("c001"), paged.map { it.cid })
    }
}
