/*
 * Checks how PublicationCollectionSource shapes a JSON collection list for the bookmark dialog.
 * With load(false), the type-0 read-later entry comes first, then the type-2 collections, and the
 * type-3 entry is left out. Ids in the given set are marked selected.
 */
package collections2

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import issue.layout.Article
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicationCollectionSourceTest {

    @Test
    fun bookmarkDialogListsReadLaterThenOwnCollectionsAndMarksTheArticlesOnes() {
        val json = JsonParser.parseString("""[
            {"id":"c2","name":"travel","type":2},
            {"id":"c9","name":"shared","type":3},
            {"id":"c3","name":"art","type":2},
            {"id":"readlater","name":"read later","type":0}]""")
        val source = PublicationCollectionSource(Service(), Article(), json, setOf("c2"))

        val shown = source.load(false).blockingGet()
        assertEquals(listOf("readlater", "c3", "c2"), shown.map { it.id })
        assertEquals(listOf(false, false, true), shown.map { it.selected })
        // load(true) keeps all four entries, the type-3 one included.
        assertEquals(4, source.load(true).blockingGet().size)
    }
}
