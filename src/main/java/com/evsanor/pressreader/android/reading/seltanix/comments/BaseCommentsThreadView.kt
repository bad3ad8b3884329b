/*
 * Runs a comments thread screen. load fetches an article's comments, builds a CommentThreadAdapter
 * from them and lets the subclass show it. User actions from the list and the composer arrive as
 * Handler messages keyed by integer codes, and handleMessage turns each into a loader request, a
 * dialog or a clipboard copy. Requests deliver their results on the main thread to consumers that
 * are given this view. A ViewFlipper switches between the thread and the AddCommentView composer,
 * and updateButtons keeps the title and post button in step with whichever is shown. Subclasses
 * supply the layout, which is inflated during construction, and the display hooks.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments

import android.app.ProgressDialog
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.comments.CommentDeleteListener
import app.comments.ShareErrorHandler
import app.comments.ShareSuccessHandler
import app.comments.ThreadResultConsumer
import app.comments.VoteResultConsumer
import issue.layout.Article
import app.comments2.ArticleCommentsLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.account.MultiTaskHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Locale
import comments.CommentEvent
import app.article.ArticleComments
import app.article.Comment
import app.storage2.ClipboardHelper
import on.EventBus
import config.AppConfiguration
import app.mapping.TaggedConsumerFunction
import app.auth2.DismissRunListener
import app.auth2.RetryClickListener
import app.di4.AppContainer
import app.di4.ComponentHolder
import app.events.ServicePairEvent
import app.media.CommentsCallback
import app.seltanix.article.VoteErrorHandler
import app.seltanix.collections.CommentThreadAdapter

/**
 * Subclasses implement getContentView, updateComment, refreshViews, bindSection and
 * scrollToComment. clearState and resetViews do nothing unless overridden.
 */
open abstract class BaseCommentsThreadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Holds the service for the loaded thread; setService also copies it into commentsThread.
     */
    @JvmField
    var service: Service? = null
    var articleId: String? = null
    var disposables: CompositeDisposable
    lateinit var appConfiguration: AppConfiguration

    @JvmField
    var commentsThread: ArticleComments? = null
    @JvmField
    var article: Article? = null
    @JvmField
    var commentsLoader: ArticleCommentsLoader? = null
    @JvmField
    var adapter: CommentThreadAdapter? = null
    @JvmField
    var titleView: TextView? = null
    @JvmField
    var postButton: TextView? = null
    @JvmField
    var addCommentView: AddCommentView? = null
    @JvmField
    var viewSwitcher: ViewFlipper? = null
    /** The id of the comment the list scrolls to once the thread is shown, if any. */
    @JvmField
    var scrollToCommentId: String? = null
    /**
     * load hides this message when comments arrive, and showProgress and hideLoading toggle it. It
     * may be absent from the layout, so every access uses ?.
     */
    var progressMessage: View? = null
    /**
     * Holds the dialog opened by onLinkRequested or onDeleteConfirmed; dismissProgress closes it
     * and clears the field.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Created in init. It receives this view's own events and, through bindSection, the composer's
     * events.
     */
    @JvmField
    var handler: MessageHandler? = null
    /**
     * The slide animations are loaded once in init. The left pair moves forward to the composer
     * and the right pair moves back to the thread.
     */
    var slideRightIn: Animation
    var slideRightOut: Animation
    var slideLeftIn: Animation
    var slideLeftOut: Animation

    /**
     * Runs at the start of each load, before bindSection and the request.
     */
    open fun clearState() {}

    /**
     * Reached through updateVotes.
     */
    abstract fun updateComment(voteInfo: CommentThreadAdapter.CommentVoteRequest)

    /**
     * Runs later via scheduleRefresh, or at once via refresh.
     */
    abstract fun refreshViews()

    open fun resetViews() {}

    /** Hands the message handler on to the composer. */
    abstract fun bindSection()

    /** Shows the loaded thread (its adapter), scrolled to scrollToCommentId when one is set. */
    abstract fun scrollToComment()

    /**
     * Loads the comments thread of the article.
     * @param service
     * @param art
     * @param articleId
     */
    fun load(service: Service, art: Article, articleId: String) {
        // The new ids are stored before the request so that the callback below can compare them
        // with the ones it captured.
        this.service = service
        this.article = art
        this.articleId = articleId
        // State is cleared before the new load starts. A late result from an earlier article
        // still arrives but is ignored.
        clearState()
        // The composer reports to this view's handler.
        bindSection()
        // The article is compared by identity and the id by value. Reloading the same Article
        // object with the same id therefore still accepts an earlier request's result. Failures go
        // to CommentsCallback.
        disposables.add(
            commentsLoader!!.loadComments(service, art).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { comments: ArticleComments ->
                    if (this.article !== art || this.articleId != articleId) return@subscribe
                    // The adapter is rebuilt from the new comments on every delivery, and the
                    // views are refreshed last so they see that adapter.
                    progressMessage?.visibility = View.GONE
                    commentsThread = comments
                    adapter = CommentThreadAdapter(comments, handler, service, true)
                    scrollToComment()
                },
                CommentsCallback(this, 1)
            )
        )
    }

    /**
     * MessageHandler ignores the returned value, so it only matters to an override that calls this
     * method.
     */
    open fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // msg.obj must be a CommentVoteRequest, and a thread must be loaded because its
            // articleId addresses the vote. The refresh is queued before the request starts, so it
            // does not wait for the server.
            VOTE_FOR_COMMENT_EVENT -> {
                val voteInfo: CommentThreadAdapter.CommentVoteRequest = msg.obj as CommentThreadAdapter.CommentVoteRequest
                scheduleRefresh()
                disposables.add(
                    commentsLoader!!.voteOnComment(voteInfo, service, commentsThread!!.articleId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            VoteResultConsumer(this, voteInfo),
                            VoteErrorHandler(this, 1)
                        )
                )
                return true
            }
            CONFIRM_DELETE_COMMENT_EVENT -> {
                val voteInfo: CommentThreadAdapter.CommentVoteRequest = msg.obj as CommentThreadAdapter.CommentVoteRequest
                val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                builder.setTitle(R.string.confirmation)
                builder.setMessage(R.string.dialogs_dlg_confirm_delete_comment)
                builder.setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }
                // Nothing is deleted until Yes is pressed; that listener gets the request, and No
                // only closes the dialog.
                builder.setPositiveButton(R.string.btn_yes, CommentDeleteListener(this, voteInfo))
                builder.show()
                return true
            }
            // msg.obj must be the Comment, and a loaded thread supplies the articleId.
            SHARE_COMMENT_EVENT -> {
                val comment: Comment = msg.obj as Comment
                scheduleRefresh()
                disposables.add(
                    commentsLoader!!.share(service, commentsThread!!.articleId, comment)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ShareSuccessHandler(this, comment, 0),
                            ShareErrorHandler(this, 0)
                        )
                )
                return true
            }
            // Copies the comment's text and shows the confirmation string.
            COPY_COMMENT_EVENT -> {
                val comment: Comment = msg.obj as Comment
                val ctx = AppContainer.getInstance().context
                ClipboardHelper.copyText(ctx, "", comment.text, ctx.getString(R.string.comment_url_copied_to_clipboard))
                return true
            }
            REPORT_COMMENT_EVENT -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                val comment: Comment = msg.obj as Comment
                builder.setTitle(R.string.report_reason)
                // The item listener receives the picked position: 0 for spam through 4 for
                // irrelevant, in the order listed.
                builder.setItems(arrayOf<CharSequence?>(
                    getString(R.string.report_spam),
                    getString(R.string.report_unlawful),
                    getString(R.string.report_harassment),
                    getString(R.string.report_indecent),
                    getString(R.string.report_irrelevant)
                ),
                    RetryClickListener(this, comment, 1)
                )
                builder.setNegativeButton(R.string.btn_cancel) { _, _ -> }
                builder.create().show()
            }
            // The composer's send posts this code before its request starts; here only a refresh
            // is queued.
            SEND_COMMENT_EVENT -> {
                scheduleRefresh()
                return true
            }
            // Closes any dialog opened by onLinkRequested or onDeleteConfirmed.
            ARTICLE_COMMENT_POSTED -> {
                dismissProgress()
                return true
            }
            // msg.obj must be the Exception. A null message falls back to an empty alert body.
            ARTICLE_COMMENT_POST_ERROR -> {
                val e: Exception = msg.obj as Exception
                AppContainer.getInstance().getUi().showAlert(context, context.getString(R.string.error_dialog_title), e.message ?: "").show()
            }
            else -> Unit
        }
        return false
    }

    /**
     * Clears the field whether or not the dialog was still showing, so a second call does nothing.
     */
    fun dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
    }

    /**
     * Decides by the type of the flipper's current child.
     */
    fun isAddCommentShowing(): Boolean {
        return viewSwitcher!!.currentView is AddCommentView
    }

    /**
     * Moves to the flipper's next child with the left slides, then retitles the screen for it.
     */
    fun showAddComment() {
        viewSwitcher!!.inAnimation = slideLeftIn
        viewSwitcher!!.outAnimation = slideLeftOut
        viewSwitcher!!.showNext()
        updateButtons()
    }

    fun showThread() {
        viewSwitcher!!.inAnimation = slideRightIn
        viewSwitcher!!.outAnimation = slideRightOut
        viewSwitcher!!.showPrevious()
        updateButtons()
    }

    /**
     * In composer mode the post button is enabled only for non-empty text: "" disables it and "a"
     * enables it. In thread mode the button is always enabled, and the title shows postsCount once
     * a thread is loaded.
     */
    fun updateButtons() {
        val resources: Resources = AppContainer.getInstance().context.resources
        if (isAddCommentShowing()) {
            titleView!!.setText(R.string.new_comment)
            postButton!!.text = resources.getString(R.string.comment_post).uppercase(Locale.getDefault())
            val text: String = addCommentView!!.commentText.text.toString()
            postButton!!.isEnabled = !TextUtils.isEmpty(text)
        } else {
            if (commentsThread != null) {
                titleView!!.text = resources.getString(R.string.article_comments, commentsThread!!.postsCount)
            }
            postButton!!.text = resources.getString(R.string.new_comment).uppercase(Locale.getDefault())
            postButton!!.isEnabled = true
        }
    }

    open fun setService(service: Service?) {
        this.service = service
        // Needs a loaded thread; if none exists yet, the !! throws.
        commentsThread!!.service = service
    }

    /**
     * Called from init before a subclass's own property initialisers run, so an override can rely
     * only on constants.
     */
    @LayoutRes
    abstract fun getContentView(): Int

    /**
     * Returns true when the discard dialog is shown; runnable then runs only after Yes. A false
     * result means no changes were found or the thread is showing, and runnable is not run here.
     */
    fun confirmDiscardChanges(runnable: Runnable): Boolean {
        if (viewSwitcher!!.currentView is AddCommentView) {
            val v: AddCommentView = viewSwitcher!!.currentView as AddCommentView
            var discard = false
            if (v.editing) {
                if (!v.parentComment!!.text.equals(v.commentText.text.toString())) {
                    discard = true
                } else if (v.parentComment != null) {
                    // Changed when an attachment is not among the original ones or the count differs
                    val original = v.parentComment!!.attachments
                    // Original attachments [a, b] with current [a] differ in count, and current
                    // [a, c] has c missing from the original. Only [a, b] or [b, a] count as
                    // unchanged.
                    discard = v.attachments.any { attachment -> original?.none { it.artifactId == attachment.artifactId } ?: true } ||
                        v.attachments.size != (original?.size ?: 0)
                } else {
                    discard = v.attachments.isNotEmpty()
                }
            } else if (v.commentText.text.isNotEmpty() ||  v.attachments.isNotEmpty()){
                discard = true
            }
            if (discard) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                builder.setTitle(R.string.confirmation)
                builder.setMessage(R.string.dialogs_dlg_discard_changes)
                builder.setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }
                builder.setPositiveButton(R.string.btn_yes, DismissRunListener(runnable, 1))
                builder.show()
                return true
            }
        }
        return false
    }

    /**
     * Posts work for this view to the handler's message queue
     */
    /** The thread's article: its issue and article ids address the comment requests. */
    val articleLocation: ArticleComments
        get() = commentsThread!!

    /** A comment's share link was asked for: a progress dialog shows until the server answers. */
    fun onLinkRequested() {
        progressDialog = ProgressDialog.show(context, null, null, true)
    }

    /** A delete was confirmed: a progress dialog shows until the request answers. */
    fun onDeleteConfirmed() {
        progressDialog = ProgressDialog.show(context, null, null, true)
    }

    /** Shows the loading message while more of the thread is fetched. */
    fun showProgress() {
        progressMessage?.visibility = View.VISIBLE
    }

    /**
     * Posting instead of calling refreshViews directly runs it after the current message finishes,
     * on the handler's thread.
     */
    fun scheduleRefresh() {
        handler!!.post { refreshViews() }
    }

    fun getString(resId: Int): String {
        return AppContainer.getInstance().context.resources.getString(resId)
    }

    /**
     * Handler() takes the Looper of the thread that creates it, which is the thread constructing
     * this view.
     */
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            this@BaseCommentsThreadView.handleMessage(msg)
            super.handleMessage(msg)
        }
    }

    companion object {
        const val NO_VALUE = 0
        protected const val VOTE_FOR_COMMENT_EVENT = 100001
        protected const val CONFIRM_DELETE_COMMENT_EVENT = 100002
        protected const val SHARE_COMMENT_EVENT = 100005
        protected const val COPY_COMMENT_EVENT = 100008
        protected const val REPORT_COMMENT_EVENT = 100009
        /**
         * Uses the same value as AddCommentView's SEND_COMMENT_EVENT, so the composer's message is
         * handled here.
         */
        protected const val SEND_COMMENT_EVENT = 200004
        protected const val ARTICLE_COMMENT_POSTED = 200005
        protected const val ARTICLE_COMMENT_POST_ERROR = 500001
    }

    /**
     * The flipper id must exist in every layout that getContentView returns, because later methods
     * dereference viewSwitcher with !!.
     */
    init {
        ComponentHolder.component.inject(this)

        LayoutInflater.from(context).inflate(getContentView(), this)
        progressMessage = findViewById(R.id.progressMessage)
        viewSwitcher = findViewById(R.id.comments__view_switcher)
        disposables = CompositeDisposable()

        handler = MessageHandler()

        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in)
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out)
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in)
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out)
        // Both bus subscriptions deliver on the main thread and are held in disposables, so
        // disposing it also stops event delivery.
        disposables.add(EventBus.listen(CommentEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(MultiTaskHandler(this, 3)))

        disposables.add(EventBus.listen(ServicePairEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(TaggedConsumerFunction(this, 1)))
    }

    /** Hides the loading message once the request has answered. */
    fun hideLoading() {
        progressMessage?.visibility = View.GONE
    }

    /**
     * Public entry points that forward to the abstract hooks.
     */
    fun updateVotes(voteInfo: CommentThreadAdapter.CommentVoteRequest) = updateComment(voteInfo)

    fun refresh() = refreshViews()

    /** The request a progress dialog waits on; cancelling the dialog forgets it. */
    @JvmField
    var pendingRequest: io.reactivex.rxjava3.disposables.Disposable? = null
}
