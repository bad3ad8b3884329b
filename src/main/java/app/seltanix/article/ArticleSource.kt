package app.seltanix.article

/** Where an article was opened from: the same enum as ArticleSource2. */
typealias ArticleSource = ArticleSource2
