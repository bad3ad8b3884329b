/*
 * Handles clicks with one listener whose onClick branches on eventType: 0 sends the clicked
 * newspaper to the adapter's listener, 1 opens issue details through the app router, 2 flips the
 * follow state of an article view, and any other value asks a story listener to show its context
 * menu. host and payload are cast inside each branch, so a pair that does not fit the event type
 * only fails when the click happens.
 */
package app.channels

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import android.view.View
import app.catalog4.SocialProfiles
import app.cells.CellInfo
import app.di4.AppContainer
import com.evsanor.pressreader.android.ui.OrderFragment
import issue.layout.Article
import app.navigation.BaseRouter
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.ui.IssueViewModel
import timber.log.Timber
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView
import java.text.SimpleDateFormat
import java.util.Locale

// One listener type shared by several screens; eventType tells how host and payload are to be read.
internal class ChannelClickListener(
    val host: Any,
    val payload: Any,
    val eventType: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (eventType) {
            CHANNEL_SELECT_PUBLICATION -> {
                val adapter = host as ChannelAdapter
                val item = payload as CellInfo
                // A null listener drops the click; a payload that is not a Newspaper cell throws
                // here.
                adapter.listener?.onItemSelected((item as CellInfo.Newspaper).publication)
            }
            CHANNEL_OPEN_PUBLICATION_ISSUE -> {
                val fragment = host as OrderFragment
                val viewModel = payload as IssueViewModel
                // The issue date is sent as yyyyMMdd, with a four-digit year, a two-digit month
                // and a two-digit day; Locale.US keeps the digits ASCII whatever the device locale
                // is.
                AppContainer.getInstance()
                    .router
                    .openIssueDetails(
                        BaseRouter.getRouterFragment(fragment.activity),
                        viewModel.sections.mSelectedNewspaper?.title,
                        viewModel.cid,
                        SimpleDateFormat("yyyyMMdd", Locale.US).format(viewModel.sections.mIssueOrder.selectedDate.date),
                        ServiceLocator.getService()?.name
                    )
            }
            CHANNEL_FOLLOW -> {
                val articleDetailsView = host as ArticleDetailsView
                val articleId = payload as String
                // Without a follow state the click is ignored, and no request is sent.
                if (articleDetailsView.followState != null) {
                    if (articleDetailsView.followState.followedByCurrentUser) {
                        // If the unfollow request fails, the error is logged and the state is set
                        // back to followed on the view's thread, which undoes the optimistic flip
                        // below.
                        SocialProfiles.getProfile(
                            articleDetailsView.service, articleId, "unfollow"
                        ).subscribe(ConsumerSingleObserver<Any?>({ }, {
                            Timber.e(it)
                            view?.post {
                                articleDetailsView.followState?.followedByCurrentUser = true
                                articleDetailsView.updateFollowButton()
                            }
                        }))
                    } else {
                        SocialProfiles.getProfile(
                            articleDetailsView.service, articleId, "follow"
                        ).subscribe(ConsumerSingleObserver<Any?>(Functions.emptyConsumer(), { Timber.e(it) }))
                    }
                    // Flipped right after the request is subscribed, without waiting for its
                    // result, so the button updates at once.
                    articleDetailsView.followState.followedByCurrentUser =
                        !articleDetailsView.followState.followedByCurrentUser
                    articleDetailsView.updateFollowButton()
                }
            }
            else -> {
                (host as RelatedStoriesView.StoryActionListener).onStoryContextMenu(
                    payload as Article?, view
                )
            }
        }
    }

    companion object {
        const val CHANNEL_SELECT_PUBLICATION = 0
        const val CHANNEL_OPEN_PUBLICATION_ISSUE = 1
        const val CHANNEL_FOLLOW = 2
    }
}
