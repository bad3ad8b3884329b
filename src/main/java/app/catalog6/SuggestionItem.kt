/*
 * SuggestionItem is a sealed set of rows for a suggestion list. Story, trending and history
 * entries each carry a name, and each section has a singleton header.
 */
package app.catalog6

import com.google.gson.JsonObject

sealed class SuggestionItem {
    open class NamedSuggestionItem(open val name: String) : SuggestionItem()
    open class SuggestionHeader : SuggestionItem()
    data class StorySuggestionItem(override val name: String) : NamedSuggestionItem(name)
    data class TrendingItem(override val name: String) : NamedSuggestionItem(name) {
        /**
         * Reads the "name" member; this throws if the member is absent or is not a primitive.
         */
        constructor(jsonData: JsonObject) : this(jsonData["name"].asString)
    }
    data class HistoryItem(override val name: String) : NamedSuggestionItem(name)
    object StoryHeader : SuggestionHeader()
    object TrendingHeader : SuggestionHeader()
    object HistoryHeader : SuggestionHeader()
}
