package events

import model.Article

/** How playback reached an article. */
sealed class NavigationType

object OpenEvent : NavigationType()
object AdvanceEvent : NavigationType()
object ForwardEvent : NavigationType()
object BackwardEvent : NavigationType()
object PreviousEvent : NavigationType()
object EndOfIssueEvent : NavigationType()

/** The article playback moved to, and how it got there. */
data class ArticleEvent(val article: Article, val type: NavigationType) {
    @JvmField
    val item: Article = article
}
