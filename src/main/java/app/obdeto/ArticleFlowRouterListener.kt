package app.obdeto

/** The text flow screen as the listener of the pages its router opens. */
class ArticleFlowRouterListener(val fragment: ArticleFlowTextViewFragment)
