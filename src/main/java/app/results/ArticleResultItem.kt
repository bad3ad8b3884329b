package app.results

/** A row of the article search results: the adapter's result item holding one feed item. */
typealias ArticleResultItem = search.SearchResultItem
