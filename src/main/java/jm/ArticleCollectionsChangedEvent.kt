package jm

import issue.layout.Article

/** The bookmark collections holding the article changed; collectionIds is the new set. */
class ArticleCollectionsChangedEvent(@JvmField val article: Article, @JvmField val collectionIds: Set<String>)
