/*
 * Tests RecentlyReadParser on an array that mixes both issue date forms and null sizes, plus one
 * entry without w and h keys, which is skipped.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.catalog.data.model.RecentlyReadDto
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RecentlyReadParserTest {
    @Test
    fun readsBothDateFormsAndSkipsEntriesWithMissingKeys() {
        val json = JsonParser.parseString(
            """[{"cid":"abc1","d":"2024-06-15","w":300,"h":400},
                {"cid":"abc2","d":"20240101","w":null,"h":null},
                {"cid":"broken","d":"2024-06-15"}]"""
        )
        // The cast to List<RecentlyReadDto> is unchecked. The later comparison with an empty list
        // needs no cast, because list equality compares elements.
        @Suppress("UNCHECKED_CAST")
        val items = RecentlyReadParser(json) as List<RecentlyReadDto>
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        assertEquals(listOf("abc1", "abc2"), items.map { it.cid })
        assertEquals(day.parse("2024-06-15"), items[0].issueDate)
        assertEquals(300, items[0].width)
        // 20240101 parses to the same day as 2024-01-01, so both date forms meet in issueDate.
        assertEquals(day.parse("2024-01-01"), items[1].issueDate)
        assertEquals(null, items[1].width)
        // Not an array: nothing.
        assertEquals(emptyList<RecentlyReadDto>(), RecentlyReadParser(JsonParser.parseString("{}")))
    }
}
