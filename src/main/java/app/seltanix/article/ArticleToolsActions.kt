/*
 * Routes the taps of an article tools block to the controller for the one article it was built
 * with: share, comments, listen, bookmark and the more menu.
 */
package app.seltanix.article

import android.view.View
import issue.layout.Article
import app.share.ShareUtils
import com.evsanor.pressreader.android.reading.seltanix.SeltaNixController
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import kotlin.math.roundToInt

class ArticleToolsActions(
    @JvmField val controller: SeltaNixController,
    @JvmField val article: Article,
) : ArticleToolsBlock.Listener {
    override fun onShare() {
        ShareUtils.shareArticle(controller.activity, controller.service, article)
    }

    override fun onComment() {
        val listener = controller.listener
        // Comment taps are ignored while the controller has no listener.
        listener ?: return
        listener.onCommentsClicked(article)
    }

    override fun onListen() {
        controller.listen(article)
    }

    override fun onBookmark() {
        controller.bookmark(article)
    }

    /**
     * The menu is placed at the anchor's position within its parent, rounded to whole pixels, and
     * the anchor view is passed along as well.
     */
    override fun onMore(anchor: View) {
        controller.showArticleMenu(article,
            anchor.x.roundToInt(),
            anchor.y.roundToInt(),
            anchor)
    }
}
