/*
 * Checks CollectionsViewModel.load. Given collections are published as a success list tagged with
 * the edition id and profile id, and a call with no collections and no profile publishes Empty.
 */
package collections

import app.account.ListResponse
import app.article.ArticleCollection
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionsViewModelTest {

    @Test
    fun popupListsTheCollectionsItWasGivenForTheEditionElseNoneWithoutAService() {
        val model = CollectionsViewModel()
        val given = listOf(Collection(JsonParser.parseString("""{"id":"c1","name":"travel","type":2}""").asJsonObject))
        model.load("ed01", given, "p1")
        // The cast fails the test if load published any other response type.
        val shown = (model.collections.value as ListResponse.ResourceSuccess<ArticleCollection>).data
        assertEquals(listOf("c1"), shown.map { it.id })
        assertEquals("ed01", shown.cid)
        assertEquals("p1", shown.profileId)

        model.load("ed01", null, null)
        assertTrue(model.collections.value is ListResponse.Empty)
    }
}
