package app.article2

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/** Supplies the current article details view of [host]. */
class FragmentHostLambda(
    val host: ArticleFragment,
) : Function0<ArticleDetailsView?> {
    /**
     * Read on every call, so a cleared or replaced details view is seen at once.
     */
    override fun invoke(): ArticleDetailsView? = host.detailsView
}
