/*
 * Attaches an image that already has a URL to the comment being written. It notifies the view's
 * handler, builds an attachment from the received JSON object and appends it to the attachments.
 * It then shows the list and loads the image into a new thumbnail with Glide.
 */
package app.comments;

import android.view.View;
import android.widget.ImageView;

import app.article.MediaArtifact;
import app.images.ImageSource;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import io.reactivex.rxjava3.functions.Consumer;

public final class ImageCommentConsumer implements Consumer {

    public final AddCommentView view;
    public final String imageUrl;

    public ImageCommentConsumer(AddCommentView view, String imageUrl) {
        this.view = view;
        this.imageUrl = imageUrl;
    }

    @Override
    public void accept(Object o) {
        // The handler is told first, with code 200005; what that code does is up to the view's
        // handler.
        view.handler.sendEmptyMessage(200005);

        MediaArtifact comment = new MediaArtifact(((JsonElement) o).getAsJsonObject());

        view.getAttachments().add(comment);
        // After the add above, the list always has at least one entry, so it is shown.
        view.attachmentList.setVisibility(view.getAttachments().size() > 0 ? View.VISIBLE : View.GONE);

        ImageView imageView = view.createAttachmentView(comment, view.attachmentList);
        view.addAttachmentView(imageView);

        // The stored URL string goes through ImageSource, and its url is what Glide loads.
        Glide.with(imageView.getContext())
                .load(ImageSource.from(imageUrl).url)
                .into(imageView);
    }
}
