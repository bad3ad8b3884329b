/*
 * Checks how StatusParser maps a JSON status code to a CompletionStatus, and that any input it
 * cannot map gives UNKNOWN.
 */
package app.completion

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusParserTest {
    /**
     * The text is parsed with Gson and passed to the shared parser instance.
     */
    private fun parse(json: String) = StatusParser.instance.invoke(JsonParser.parseString(json))

    @Test
    fun serverStatusCodesMapToCompletionStatuses() {
        assertEquals(CompletionStatus.NOT_COMPLETED, parse("{\"status\":0}"))
        assertEquals(CompletionStatus.COMPLETED, parse("{\"status\":1}"))
        assertEquals(CompletionStatus.CANCELLED_OR_ABORTED, parse("{\"status\":2}"))
    }

    @Test
    fun missingOrUnknownStatusIsUnknown() {
        assertEquals(CompletionStatus.UNKNOWN, parse("{}"))
        // A JSON array has no status field, so it reads as UNKNOWN.
        assertEquals(CompletionStatus.UNKNOWN, parse("[1]"))
        // A code other than 0, 1 or 2 also gives UNKNOWN.
        assertEquals(CompletionStatus.UNKNOWN, parse("{\"status\":7}"))
    }
}
