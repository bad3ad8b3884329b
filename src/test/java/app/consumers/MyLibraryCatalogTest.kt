package app.consumers

import app.di4.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MyLibraryCatalogTest {

    @Test
    fun autoCleanupRemovesOnlyUnprotectedIssuesDownloadedBeforeThePeriod() {
        val catalog = AppContainer.getInstance().libraryManager
        val day = 24L * 60 * 60 * 1000
        fun item(code: String, daysAgo: Int, keep: Boolean = false) = MyLibraryItem().apply {
            issueCode = code; downloadDate = Date(System.currentTimeMillis() - daysAgo * day); isOpened = keep
        }
        catalog.getItems()
        listOf(item("clean0120261201", 10), item("clean0220261201", 10, keep = true), item("clean0320261201", 1))
            .forEach { catalog.addItem(it, true) }
        val mine = { catalog.copyItems().map { it.issueCode }.filter { it!!.startsWith("clean") } }

        catalog.runCleanup()
        assertEquals(3, mine().size)

        AppContainer.getInstance().getUserPreferences().setAutoCleanupPeriod(7)
        catalog.runCleanup()
        assertEquals(listOf("clean0220261201", "clean0320261201"), mine())
    }
}
