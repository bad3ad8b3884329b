package app.article2

import app.mvi.SearchEffect
import issue.layout.Article

/** What the article pager shows: the article list and the page changes. */
sealed class ArticleUiState : SearchEffect {
    object Idle : ArticleUiState()

    /** The first list; the pager then returns to the kept page. */
    data class Loaded(val articles: List<Article>) : ArticleUiState()

    data class Updated(val articles: List<Article>) : ArticleUiState()

    data class PageChanged(val oldPage: Int, val newPage: Int) : ArticleUiState()
}
