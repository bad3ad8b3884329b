/*
 * Success consumer of the link request: it closes the waiting progress before sharing and
 * recording the share.
 */
package app.comments

import analytics.AnalyticsTracker
import app.article.Comment
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.share.ShareUtils
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.rxjava3.functions.Consumer

/** Shares the comment's text followed by its link, and logs it as a comment share. */
class ShareSuccessHandler(
    private val view: BaseCommentsThreadView,
    private val comment: Comment,
    private val kind: Int
) : Consumer<String> {
    override fun accept(link: String) {
        view.dismissProgress()
        // Text "Hi" and link L become "Hi", a blank line, then L; the activity is found from the
        // view's context.
        ShareUtils.shareText(BaseRouter.getActivity(view.context), null, null, comment.text + "\n\n" + link)
        // The link is what gets logged.
        AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Comment, link)
    }
}
