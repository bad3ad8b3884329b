package app.gestures

import issue.layout.Article

/** Receives the actions chosen in the popup web view (context menu, search results, closing). */
interface ActionsCallback {
    /** "listen" was chosen for the article of the context menu. */
    fun listen(article: Article?)

    /** "textview" was chosen: open the article in text view. */
    fun textView(article: Article?)

    /** "pageview" was chosen: show the article on its page. */
    fun pageView(article: Article?)

    /** The page sets changed in the popup. */
    fun pagesUpdated()

    /** Results the popup sent back, by type (for example "startSearch"), as JSON text. */
    fun onResults(type: String?, data: String?)

    /** The popup was dismissed. */
    fun close()
}
