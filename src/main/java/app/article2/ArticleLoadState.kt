package app.article2

/** Where loading the reader's articles stands. */
sealed class ArticleLoadState {
    object Idle : ArticleLoadState()
    object Loading : ArticleLoadState()
    object Loaded : ArticleLoadState()
}
