/*
 * Removes one attachment from the comment being written when its control is clicked. The thumbnail
 * container leaves the on-screen list, and the artifact leaves the view's attachments.
 */
package app.comments;

import android.view.View;

import app.article.MediaArtifact;

import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

public final class RemoveCommentClickListener implements View.OnClickListener {

    public final AddCommentView view;
    public final View container;
    public final MediaArtifact comment;

    public RemoveCommentClickListener(AddCommentView view, View container, MediaArtifact comment) {
        this.view = view;
        this.container = container;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Removal does not change the list's visibility, even when the last attachment goes.
        view.attachmentList.removeView(container);
        view.getAttachments().remove(comment);
    }
}
