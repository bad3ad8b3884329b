/*
 * Provides a composer for writing a comment, either a new one under an optional parent comment or
 * an edit of an existing one, and holds its text and attached media. Text edits are reported to an
 * optional Handler as message codes. Send posts the text and attachments through the loader, and
 * the answer arrives on the main thread. Attachments are uploaded on an io thread and shown as
 * previews in attachmentList. Once a thread is set, handler and loader must be set before send
 * runs, because send dereferences both with !!.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import io.reactivex.rxjava3.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.evsanor.zubeteandroid.R
import app.comments.CommentAddedConsumer
import app.comments.ImageUploadTask
import app.comments.NoOpClickListener
import app.comments.RemoveCommentClickListener
import app.dialog.DispatchConsumer
import logging.Logger
import io.reactivex.rxjava3.core.Single
import app.comments2.ArticleCommentsLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.account.NetworkUtils
import app.billing2.OptionClickListener
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.dialog.UpdateConsumer
import app.article.ArticleComments
import app.article.Comment
import app.article.MediaArtifact
import app.di4.AppContainer
import app.di4.ComponentHolder
import app.article2.ClickHandler
import app.catalog6.ActionConsumer

class AddCommentView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Holds the upload and post subscriptions so they can be disposed of together.
     */
    @JvmField
    val disposables: CompositeDisposable
    lateinit var commentText: TextView
    lateinit var attachmentList: LinearLayout
    lateinit var uploadProgress: ProgressBar
    /**
     * Holds the attachments of the comment being composed. showComment and resetForNewComment
     * rebuild this list together with the preview views in attachmentList, and send passes it to
     * the loader unchanged.
     */
    val attachments: ArrayList<MediaArtifact> = ArrayList()

    /**
     * In edit mode this is the comment being edited; otherwise it is the parent the new comment
     * goes under, or null. postComment reads it together with editing.
     */
    var parentComment: Comment? = null
    var editing = false
    @JvmField
    var commentsThread: ArticleComments? = null
    /**
     * Gets a text event after every edit and SEND_COMMENT_EVENT from send. While it is null, text
     * edits send nothing.
     */
    @JvmField
    var handler: Handler? = null
    @JvmField
    var loader: ArticleCommentsLoader? = null

    init {
        ComponentHolder.component.inject(this)

        val view: View = LayoutInflater.from(context).inflate(R.layout.article_comments_add_view, this)
        disposables = CompositeDisposable()
        val addPhoto: View = view.findViewById(R.id.comment_add_photo)
        val addVideo: View = view.findViewById(R.id.comment_add_video)
        attachmentList = view.findViewById(R.id.attachment_list)
        commentText = view.findViewById(R.id.comment_text)
        uploadProgress = view.findViewById(R.id.upload_progress)
        uploadProgress.max = 100
        commentText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // For example, deleting the last character sends COMMENT_TEXT_EMPTY_EVENT, and
                // typing one character into empty text sends COMMENT_TEXT_CHANGED_EVENT.
                if (handler != null) {
                    handler!!.sendEmptyMessage(if (s.isNotEmpty()) COMMENT_TEXT_CHANGED_EVENT else COMMENT_TEXT_EMPTY_EVENT)
                }
            }
        })

        addPhoto.setOnClickListener(ClickHandler(this, 1))

        addVideo.setOnClickListener(OptionClickListener(this, 1))

        val bottomPanel = view.findViewById<View>(R.id.bottom_panel)
        // Setting a click listener makes the panel clickable, so taps on it stop there instead of
        // reaching views behind the composer.
        bottomPanel.setOnClickListener(NoOpClickListener.INSTANCE)
    }

    /**
     * Shows a long toast and returns false when NetworkUtils.isNetworkStateChanged() returns
     * false; otherwise returns true. setVideoUrl checks it before acting.
     */
    fun canSend() : Boolean {
        return if (!NetworkUtils.isNetworkStateChanged()) {
            Toast.makeText(context, AppContainer.getInstance().context.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
            false
        } else true
    }

    fun createAttachmentView(artifact: MediaArtifact, root: ViewGroup): ImageView {
        // Inflated against root for its layout params but not attached; addAttachmentView adds it
        // later.
        val attachmentView = LayoutInflater.from(attachmentList.context).inflate(R.layout.add_comment_attachment_preview, root, false)
        val preview = attachmentView.findViewById<ImageView>(R.id.preview)
        preview.setOnClickListener(RemoveCommentClickListener(this, attachmentView, artifact))
        return preview
    }

    /**
     * Always hides the keyboard. Then, only when a thread is set, it signals SEND_COMMENT_EVENT
     * and posts; success and failure go to their consumers on the main thread.
     */
    fun send() {
        //Hide the keyboard
        val context = AppContainer.getInstance().context
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(commentText.windowToken, 0)

        if(commentsThread == null)
            return

        handler!!.sendEmptyMessage(SEND_COMMENT_EVENT)

        // The text is read once here, so edits made while the request runs are not sent.
        disposables.add(
            loader!!.postComment(
                commentsThread!!.service, editing, parentComment, commentText.text.toString(), attachments, commentsThread!!
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdateConsumer(this, 2), DispatchConsumer(this, 2))
        )
    }

    fun setCommentsThread(thread: ArticleComments?) {
        commentsThread = thread
    }

    /**
     * Put comment widget to mode of editing an existing comment
     * @param comment
     */
    fun showComment(comment: Comment) {
        this.parentComment = comment
        this.editing = true
        attachments.clear()
        if (comment.attachments != null) {
            attachments.addAll(comment.attachments!!)
        }
        attachmentList.removeAllViews()
        // The whole preview strip is hidden when the edited comment has no attachments.
        attachmentList.visibility = if (attachments.size > 0) View.VISIBLE else View.GONE
        for (a in attachments) {
            val attachmentPreview = createAttachmentView(a, attachmentList)
            addAttachmentView(attachmentPreview)
            // Both preview dimensions are capped at MediaArtifact.screenWidth. For example,
            // previewWidth 1600, previewHeight 900 and screenWidth 1080 give w 1080 and h 900.
            val w = if (a.previewWidth > MediaArtifact.screenWidth) MediaArtifact.screenWidth else a.previewWidth
            val h = if (a.previewHeight > MediaArtifact.screenWidth) MediaArtifact.screenWidth else a.previewHeight
            // Every "w<digits>-h<digits>" segment in the preview URL is rewritten to the capped
            // size, so ".../w1600-h900/..." becomes ".../w1080-h900/..." in the example above.
            Glide
                .with(attachmentPreview.context)
                .load(a.previewUrl.replace(Regex("w[0-9]+-h[0-9]+"), String.format("w%s-h%s", w, h)))
                .into(attachmentPreview)
        }
        commentText.text = comment.text
    }

    /**
     * Set widget to "post new comment" mode
     * @param parent
     */
    // A video link is offered only while the comment has no other attachment.
    val isVideoUrlAllowed: Boolean
        get() = attachments.isEmpty()

    // Posts the comment with the given video link.
    fun setVideoUrl(url: Any?) {
        // Does nothing when url is null or canSend returns false.
        if (url != null && canSend()) ActionConsumer(this, 1).accept(url)
    }

    /**
     * Switches to new-comment mode under parent, with empty text and no attachments.
     */
    fun resetForNewComment(parent: Comment?) {
        this.editing = false
        this.parentComment = parent
        attachments.clear()
        attachmentList.removeAllViews()
        commentText.text = ""
    }

    fun addAttachment(m: Uri) {
        uploadProgress.visibility = View.VISIBLE
        // ImageUploadTask runs on an io thread, and its result reaches CommentAddedConsumer on the
        // main thread. On failure the progress bar is hidden and the error is logged.
        disposables.add(Single.fromCallable(ImageUploadTask(this, m))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CommentAddedConsumer(this, m),
                { error: Throwable ->
                    uploadProgress.visibility = View.GONE
                    Logger.error(error)
                }
            ))
    }

    fun addAttachmentView(attachmentPreview: ImageView) {
        // Adds the preview's parent, so the preview must sit directly inside the view inflated by
        // createAttachmentView.
        val attachmentView: View = attachmentPreview.parent as View
        attachmentList.addView(attachmentView)
    }

    companion object {
        const val NO_VALUE = 0
        private const val COMMENT_TEXT_CHANGED_EVENT = 200002
        private const val COMMENT_TEXT_EMPTY_EVENT = 200003
        /**
         * Uses the same value as the thread view's SEND_COMMENT_EVENT, which answers it by queuing
         * a refresh.
         */
        private const val SEND_COMMENT_EVENT = 200004
    }
}
