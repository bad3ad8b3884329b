/*
 * Checks that the article parser maps the server's article JSON onto the reader's `Article`
 * fields. One case is a full article; the other has no paragraphs, votes or access, so it shows
 * the fallbacks.
 */
package app.article.json

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleJsonParserTest {

    /**
     * Parses the text into a Gson object and passes it to `ArticleJsonParser.parseArticle`.
     */
    private fun parse(json: String) = ArticleJsonParser.parseArticle(JsonParser.parseString(json).asJsonObject)

    @Test
    fun serverArticleGivesTheReaderItsTitleTextIssuePageAndVotes() {
        val article = parse("""{"id":"a1","title":"Rain returns","author":"J. Doe","access":1,"language":"fr",
            "issue":{"id":"ab1220261214","title":"Daily News","page":{"name":"A1","number":3}},
            "paragraphs":[{"type":"title","text":"Rain"},{"type":"image","imageId":"x"},{"type":"text","text":"It rained."}],
            "votes":{"likes":4,"dislikes":1,"userVote":1}}""")
        assertEquals("a1", article.articleId)
        // The summary text comes from the top-level "title", not from the "title" paragraph.
        assertEquals("Rain returns", article.getSummary(true).text)
        // Only paragraphs that carry text become lines: the title and text paragraphs give two
        // lines, and the image paragraph gives none.
        assertEquals(listOf("Rain", "It rained."), article.lines.map { it.text })
        assertEquals("Daily News", article.issue.title)
        // `bodyRect.number` takes the issue page's "number", here 3.
        assertEquals(3, article.bodyRect!!.number)
        // The votes land in `top`, `right` and `left`: likes 4, dislikes 1 and the user's vote 1.
        assertEquals(listOf(4, 1, 1), listOf(article.top, article.right, article.left))
        assertEquals(1, article.type)
        assertFalse(article.isFavorite)
    }

    @Test
    fun articleWithoutParagraphsReadsItsShortContentAndDefaults() {
        // This article has no paragraphs, votes or "access", only "shortContent" and "language".
        val article = parse("""{"id":"a2","shortContent":"Short.","language":"de","issue":{"id":"ab1220261214"}}""")
        // Without paragraphs, "shortContent" becomes the single line.
        assertEquals(listOf("Short."), article.lines.map { it.text })
        assertTrue(article.isFavorite)
        assertEquals(2, article.type)
        // The section id here equals the "language" value "de".
        assertEquals("de", article.sectionId)
        // With no votes object, the likes field stays 0.
        assertEquals(0, article.top)
    }
}
