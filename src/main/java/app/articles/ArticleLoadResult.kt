package app.articles

/** What a radio playback source publishes once loaded: the radio's issue, feed or article. */
typealias ArticleLoadResult = reader.PageSource
