package app.comments

import app.seltanix.collections.CommentThreadAdapter
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.rxjava3.functions.Consumer

/** Takes the counts the server gave for a vote (likes, dislikes, the vote) into the comment. */
class VoteResultConsumer(
    private val view: BaseCommentsThreadView,
    private val voteInfo: CommentThreadAdapter.CommentVoteRequest
) : Consumer<IntArray> {
    override fun accept(counts: IntArray) {
        voteInfo.comment.likeItVotes = counts[0]
        voteInfo.comment.hateItVotes = counts[1]
        voteInfo.comment.currentVote = counts[2]
        view.updateComment(voteInfo)
    }
}
