/*
 * Event carrying only an article id string, not the article itself.
 */
package app.events

class ArticleIdEvent(val articleId: String)
