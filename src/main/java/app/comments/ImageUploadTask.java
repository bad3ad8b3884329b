/*
 * Uploads a user-chosen image to the comments service as a multipart form and returns the parsed
 * JSON reply. It opens the image through the content resolver and builds an authenticated upload
 * URL. It then streams the image under a time-based file name, while an UploadProgressListener for
 * the view receives progress. The response body is read only on HTTP 200.
 */
package app.comments;

import android.net.Uri;

import app.api.ApiUrls;
import files.FileUtils;
import logging.Logger;
import app.upload.MultipartUpload;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public final class ImageUploadTask implements Callable<Object> {

    public final AddCommentView view;
    public final Uri imageUri;

    public ImageUploadTask(AddCommentView view, Uri imageUri) {
        this.view = view;
        this.imageUri = imageUri;
    }

    @Override
    public Object call() throws FileNotFoundException {
        Service service = view.commentsThread.service;
        // The stream is opened outside the try, so a missing image reaches the caller as
        // FileNotFoundException instead of being logged.
        InputStream inStream = view.getContext().getContentResolver().openInputStream(imageUri);

        MultipartUpload.ProgressListener progressListener = new UploadProgressListener(view);

        JsonObject result = null;
        MultipartUpload ma = null;
        try {
            String url = ApiUrls.shared.buildUrl(service, AuthService.getToken(service), "Social/UploadCommentImage");

            ma = new MultipartUpload(new URL(url), true, null);
            // The current time in milliseconds keeps names distinct; a name has the form
            // photo<millis>.jpg.
            String n = "photo" + System.currentTimeMillis() + ".jpg";
            ma.addFile("fileToUpload", n, inStream, progressListener, true);
            HttpURLConnection connection = ma.finish();
            // Any status other than 200 leaves the result null, and the body is not read.
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();

                StringBuilder sb = FileUtils.readStream(is);
                JsonParser parser = new JsonParser();
                result = parser.parse(sb.toString()).getAsJsonObject();

            }
        } catch (Exception ex) {
            // Errors while uploading or parsing are only logged; the call still returns, with a
            // null result.
            Logger.log(ex);
        } finally {

            // Disconnect runs after success, a non-200 status or an exception, once the upload
            // object exists.
            if (ma != null) ma.disconnect();
        }

        return result;
    }
}
