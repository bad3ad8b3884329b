/*
 * Event carrying one article; its article property is mutable and can be reassigned.
 */
package app.events

import issue.layout.Article

class ArticleEvent(var article: Article)
