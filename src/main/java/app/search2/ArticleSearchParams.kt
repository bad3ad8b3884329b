package app.search2

/**
 * An article search to run: the query and how many articles one page of results holds.
 */
class ArticleSearchParams(@JvmField val query: SearchQuery, @JvmField val scope: Int) {

    /** The query, under the name the search handlers read it by. */
    val item: SearchQuery
        get() = query

    /** How many articles one page holds. */
    val pageSize: Int
        get() = scope
}
