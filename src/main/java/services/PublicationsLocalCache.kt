package services

import app.catalog6.SuggestionItem

/** The process-wide cache of the publications search: the suggestions shown under the search field. */
class PublicationsLocalCache private constructor() {

    val suggestions: MutableList<SuggestionItem> = ArrayList()

    companion object {
        private val instance = PublicationsLocalCache()

        @JvmStatic
        fun getInstance(): PublicationsLocalCache = instance
    }
}
