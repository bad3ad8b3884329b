/*
 * Handles the JSON result of a comment image upload. It first hides the upload progress bar. When
 * a result arrived, it wraps the result with the local image URI as an attachment, adds it to the
 * view's attachments, shows the attachment list and adds a thumbnail for it.
 */
package app.comments;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.article.MediaArtifact;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import io.reactivex.rxjava3.functions.Consumer;

public final class CommentAddedConsumer implements Consumer {

    public final AddCommentView view;
    public final Uri imageUri;

    public CommentAddedConsumer(AddCommentView view, Uri imageUri) {
        this.view = view;
        this.imageUri = imageUri;
    }

    @Override
    public void accept(Object o) {
        JsonObject object = (JsonObject) o;
        view.uploadProgress.setVisibility(View.GONE);

        // A null result only hides the progress bar; the attachments stay as they were.
        if (object != null) {
            MediaArtifact comment = new MediaArtifact(object, imageUri);

            view.getAttachments().add(comment);
            view.attachmentList.setVisibility(view.getAttachments().size() > 0 ? View.VISIBLE : View.GONE);

            ImageView imageView = view.createAttachmentView(comment, view.attachmentList);
            view.addAttachmentView(imageView);

            // The thumbnail is filled from the local URI, not from any address in the server
            // reply.
            imageView.setImageURI(imageUri);
        }
    }
}
