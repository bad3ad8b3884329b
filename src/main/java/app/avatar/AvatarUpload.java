/*
 * Uploads the chosen avatar as a blocking background action. The bitmap, or if none the image at
 * the picker's photoUri, becomes a JPEG temp file. The file is sent as a multipart request with a
 * bearer token. On success the profile is reloaded and a sized avatar URL is stored in the picker.
 * uploadPhoto runs it on an IO thread, and the temp file is deleted once the token step or the
 * upload ends.
 */
package app.avatar;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.pressreader.android.core.net.AuthService;

import upload.MultipartUploader;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class AvatarUpload implements io.reactivex.rxjava3.functions.Action {
    public final AvatarPhotoPicker picker;
    public final Bitmap bitmap;

    public AvatarUpload(AvatarPhotoPicker avatarPhotoPicker, Bitmap bitmap) {
        this.picker = avatarPhotoPicker;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() throws IOException, AuthService.TokenRetrievalException {
        AvatarPhotoPicker picker = this.picker;
        Bitmap bitmap = this.bitmap;
        // Width of the avatar view, used below as both the width and the height of the requested
        // image.
        int width = picker.host.getAvatarView().getWidth();
        // No bitmap came from the crop. The file path is looked up in the MediaStore "_data"
        // column for photoUri, falling back to the URI's own path when the query returns no
        // cursor.
        if (bitmap == null) {
            try {
                String[] projection = {"_data"};
                Cursor cursor = new androidx.loader.content.CursorLoader(picker.context, picker.photoUri, projection, null, null, null).loadInBackground();
                String path = picker.photoUri.getPath();
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        path = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError | Exception e) {
                timber.log.Timber.e(e);
            }
        }
        if (bitmap != null) {
            File file = File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp"));
            FileOutputStream stream = new FileOutputStream(file);
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            String token = null;
            try {
                token = AuthService.getToken(picker.service);
            } finally {
                // Also runs when getToken throws; that exception then propagates and fails the
                // Completable.
                if (token == null) {
                    file.delete();
                }
            }
            // Without a token nothing is uploaded, and the temp file is then deleted.
            if (token != null) {
                String url = new RestRequest(picker.service, "social/UploadPhoto").buildUrl();
                try {
                    // An interrupted thread skips the upload, and the file is still deleted in the
                    // finally below.
                    if (!Thread.currentThread().isInterrupted()) {
                        String avatarUrl = null;
                        MultipartUploader upload = new MultipartUploader(new URL(url), false, java.util.Collections.singletonMap("Authorization", "Bearer " + token));
                        boolean uploaded;
                        try {
                            upload.addFile("PhotoFile", file.getName(), new FileInputStream(file), null, true);
                            HttpURLConnection connection = upload.finish();
                            // Only 200 and 204 count as success. Any other code leaves
                            // picker.avatarUrl as uploadPhoto reset it.
                            uploaded = 200 == connection.getResponseCode() || 204 == connection.getResponseCode();
                        } finally {
                            upload.close();
                        }
                        if (uploaded && !Thread.currentThread().isInterrupted()) {
                            // Reloads the profile, blocking this thread, before service.avatarUrl
                            // is read.
                            picker.accountManager.getProfile(picker.service, true, false).blockingGet();
                            Service service = picker.service;
                            if (service != null && !TextUtils.isEmpty(service.avatarUrl)) {
                                // Appends square size parameters with "&"; a width of 120 gives
                                // "...&width=120&height=120". An empty service avatarUrl leaves
                                // the stored value null.
                                avatarUrl = String.format(Locale.US, "%s&width=%d&height=%d", service.avatarUrl,
                                        Integer.valueOf(width), Integer.valueOf(width));
                            }
                            picker.avatarUrl = avatarUrl;
                        }
                    }
                } finally {
                    file.delete();
                }
            }
        }
    }
}
