/*
 * Opens the add-comment screen over an article details view's raw comments thread. One method
 * inflates an AddCommentViewFlow and stores its switcher, editor, post button and title on the
 * thread view. It wires the editor to the thread's loader and comments thread, prefills it by
 * request code, slides it in from below, then asks the navigation listener to refresh.
 */
package com.evsanor.pressreader.android.reading.seltanix;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView;
import com.evsanor.zubeteandroid.R;

import account.MultiClickListener;

import app.article.Comment;


import device.DeviceUtils;

public final class CommentsThreadCallbacks implements RawCommentsThreadView.RawCommentsListener {

    public final ArticleDetailsView view;

    public CommentsThreadCallbacks(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    /**
     * The comment is used only with the codes 100004 and 100003; a null comment or any other code
     * leaves the editor without prefill.
     */
    public final void onAddCommentRequested(Comment comment, int i) {
        ArticleDetailsView.ArticleDetailsListener articleDetailsListener = this.view.navigationListener;
        RawCommentsThreadView rawCommentsThreadView = this.view.commentsThreadView;
        AddCommentViewFlow addCommentViewFlow = new AddCommentViewFlow(rawCommentsThreadView.getContext(), rawCommentsThreadView);
        rawCommentsThreadView.viewSwitcher = (ViewFlipper) addCommentViewFlow.findViewById(R.id.comments__view_switcher);
        rawCommentsThreadView.addCommentView = (AddCommentView) addCommentViewFlow.findViewById(R.id.add_comment_view);
        // The editor shares the thread's loader and current thread, so it posts into the thread
        // being shown.
        rawCommentsThreadView.addCommentView.loader = rawCommentsThreadView.commentsLoader;
        rawCommentsThreadView.addCommentView.setCommentsThread(rawCommentsThreadView.commentsThread);
        addCommentViewFlow.findViewById(R.id.dialog_back).setOnClickListener(new MultiClickListener(rawCommentsThreadView, 2));
        rawCommentsThreadView.postButton = (TextView) addCommentViewFlow.findViewById(R.id.add_comment);
        rawCommentsThreadView.postButton.setText(rawCommentsThreadView.getResources().getString(R.string.comment_post).toUpperCase());
        // The post button starts disabled.
        rawCommentsThreadView.postButton.setEnabled(false);
        rawCommentsThreadView.titleView = (TextView) addCommentViewFlow.findViewById(R.id.toolbar_title);
        rawCommentsThreadView.titleView.setText(rawCommentsThreadView.getResources().getString(R.string.new_comment));
        // send is looked up on the thread's editor at click time.
        rawCommentsThreadView.postButton.setOnClickListener(v -> rawCommentsThreadView.addCommentView.send());
        if (comment != null) {
            // Code 100004 shows the given comment, and 100003 resets the editor for a new comment
            // based on it.
            if (i == 100004) {
                rawCommentsThreadView.addCommentView.showComment(comment);
            } else if (i == 100003) {
                rawCommentsThreadView.addCommentView.resetForNewComment(comment);
            }
        }
        rawCommentsThreadView.addView(addCommentViewFlow);
        // The flow starts one display height below its place and animates to 0 over 350 ms with
        // acceleration; for example, on a 1920-pixel display it moves from 1920 to 0.
        float f = DeviceUtils.getDisplaySize(rawCommentsThreadView.getContext()).y;
        addCommentViewFlow.setTranslationY(f);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(addCommentViewFlow, "translationY", new float[]{f, 0.0f});
        ofFloat.setDuration(350).setInterpolator(new AccelerateInterpolator());
        ofFloat.start();
        articleDetailsListener.onRefresh();
    }
}
