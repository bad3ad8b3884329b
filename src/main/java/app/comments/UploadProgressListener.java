/*
 * Holds the comment view that an image upload reports to, along with a mutable progress counter.
 * ImageUploadTask creates one for each upload call.
 */
package app.comments;

import app.upload.MultipartUpload;

import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

public final class UploadProgressListener implements MultipartUpload.ProgressListener {

    public int progress;
    public final AddCommentView view;

    public UploadProgressListener(AddCommentView view) {
        this.view = view;
    }
}
