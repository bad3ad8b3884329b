package app.storage2

import app.consumers.MyLibraryItem
import app.di4.AppContainer
import io.reactivex.rxjava3.core.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Moving an issue's files to the storage folder the reader chose (Settings' storage location). */
@RunWith(RobolectricTestRunner::class)
class FileMoveTaskTest {
    @get:Rule val tmp = TemporaryFolder()

    private val prefs get() = AppContainer.getInstance().getUserPreferences()

    @After
    fun tearDown() {
        prefs.customStorageDir = null
    }

    /** An issue in the app's own storage, with its pages and a folder of the issue's layout. */
    private fun issue(): Pair<MyLibraryItem, File> {
        val item = MyLibraryItem().apply { issueCode = "move0120261201" }
        val dir = tmp.newFolder("internal", "issues", item.getId())
        File(dir, "pages").writeText("the pages")
        File(dir, "issues/42").mkdirs()
        File(dir, "issues/42/layout").writeText("the layout")
        item.cacheDir = dir
        return item to dir
    }

    private fun moveTo(card: File, item: MyLibraryItem) {
        prefs.customStorageDir = card
        Completable.create(FileMoveTask(card, item)).blockingAwait()
    }

    @Test
    fun movesTheIssueWithItsFoldersToTheChosenStorage() {
        ShadowStatFs.registerStats(tmp.root, 1_000_000, 1_000_000, 1_000_000)
        val (item, old) = issue()
        val card = tmp.newFolder("card")

        moveTo(card, item)

        val moved = File(card, "issues/" + item.getId())
        assertEquals(moved, item.cacheDir)
        assertEquals("the pages", File(moved, "pages").readText())
        assertEquals("the layout", File(moved, "issues/42/layout").readText())
        assertFalse(old.exists())
    }

    @Test
    fun aFileThatCannotBeWrittenThereStaysWithTheIssue() {
        ShadowStatFs.registerStats(tmp.root, 1_000_000, 1_000_000, 1_000_000)
        val (item, old) = issue()
        val card = tmp.newFolder("card")
        // A folder left where the pages would go: the pages file cannot be written over it.
        File(card, "issues/" + item.getId() + "/pages/left").apply { parentFile!!.mkdirs(); writeText("x") }

        moveTo(card, item)

        assertEquals(old, item.cacheDir)
        assertEquals("the pages", File(old, "pages").readText())
    }

    @Test
    fun aFullDestinationCancelsTheMove() {
        val card = tmp.newFolder("card")
        // Plenty of room where the issue is, 40 KB left on the chosen storage.
        ShadowStatFs.registerStats(tmp.root, 1_000_000, 1_000_000, 1_000_000)
        ShadowStatFs.registerStats(card, 1_000_000, 10, 10)
        val (item, old) = issue()

        moveTo(card, item)

        assertEquals(old, item.cacheDir)
        assertEquals("the pages", File(old, "pages").readText())
        assertFalse(File(card, "issues/" + item.getId() + "/pages").exists())
    }
}
