package com.evsanor.pressreader.android.publications.model

import app.feed.rows.FeedItem

/** A page of article search results: every item shown so far, where this page starts, and its query. */
data class ArticlesSearchResult(
    val items: List<FeedItem>,
    val startOffset: Int,
    val query: String
)
