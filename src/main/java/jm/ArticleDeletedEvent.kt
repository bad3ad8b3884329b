package jm

import issue.layout.Article

/** The article was taken out of the user's bookmarks. */
class ArticleDeletedEvent(@JvmField val article: Article)
