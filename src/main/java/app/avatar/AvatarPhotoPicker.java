/*
 * Lets the user set a profile photo. A popup offers the camera or the gallery, and both results
 * come back under request code 1. The image is copied to cache and sent to a crop activity under
 * request code 2 when one exists, and the final bitmap goes to uploadPhoto. uploadPhoto runs
 * AvatarUpload in the background and then shows the new avatar on the host. photoUri and tempFile
 * carry state between these calls, so takePhoto or the pick must come before onActivityResult, and
 * the host must pass its results on. AvatarUpload reads photoUri, context, service and
 * accountManager from this object and writes avatarUrl back.
 */
package app.avatar;

import app.inject.ProfileRepository;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.di4.AppContainer;
import avatar.AvatarHost;
import progress.ProgressTransformer;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.zubeteandroid.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import androidx.appcompat.view.SupportMenuInflater;

public final class AvatarPhotoPicker {
    /**
     * Passed on through AvatarUpload, which uses it to reload the profile after a successful
     * upload.
     */
    public ProfileRepository accountManager;
    /**
     * Reset to null by uploadPhoto. AvatarUpload sets it on a background thread, and only after a
     * successful upload. It is read on the main thread once the upload completes.
     */
    public String avatarUrl;
    public Context context;
    public AvatarHost host;
    /**
     * The image to crop or upload. It starts as the camera's output URI from takePhoto and is
     * replaced in onActivityResult by the cache copy or the picked URI. AvatarUpload decodes it
     * when it is given no bitmap.
     */
    public Uri photoUri;
    public Service service;
    /**
     * The file the crop activity writes into. It is kept between the crop launch and its result,
     * then deleted and nulled by deleteTempFile.
     */
    public File tempFile;

    public AvatarPhotoPicker(AvatarHost host, ProfileRepository accountManager, Service service, Context context1) {
        this.host = host;
        this.accountManager = accountManager;
        this.service = service;
        this.context = context1;
    }

    /**
     * Copies the content behind the URI into a new temp JPEG and returns a FileProvider URI for
     * it. A read error is logged and rethrown, so no empty or partial file is returned.
     */
    public Uri copyToCache(Uri uri) throws IOException {
        File avatarFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp"));
        String tmpFileName = avatarFile.getAbsolutePath();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
            byte[] buffer = new byte[1024];
            out = new BufferedOutputStream(new FileOutputStream(tmpFileName, false));

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream. A
            // 2500-byte source takes three writes of 1024, 1024 and 452 bytes.
            int count = in.read(buffer);

            while (count != -1) {
                out.write(buffer, 0, count);
                count = in.read(buffer);
            }
        } catch (IOException e) {
            timber.log.Timber.e(e);
            throw e;
        } finally {
            // Close failures are only logged, so they never replace a copy error thrown above, and
            // they do not stop the URI from being returned.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                timber.log.Timber.e(e);
            }
        }

        AppContainer appContainer = AppContainer.peekInstance();
        // The URI uses the app's FileProvider authority, so access to the file can be granted to
        // other apps.
        return androidx.core.content.FileProvider.getUriForFile(context, appContainer.appState.fileProviderAuthority, avatarFile);
    }

    public void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    public boolean onActivityResult(int requestCode, Intent data) {
        // Code 1 is a photo taken by takePhoto or picked from the gallery.
        if (requestCode == 1) {
            // The camera may return no data, and then photoUri keeps the output URI set by
            // takePhoto. A picked URI is copied to cache, and if that fails the original URI is
            // used as is.
            if (data != null && data.getData() != null) {
                try {
                    photoUri = copyToCache(data.getData());
                } catch (Exception e) {
                    timber.log.Timber.Forest log = timber.log.Timber.Forest;
                    log.tag("pickPhoto");
                    log.e(e);
                    photoUri = data.getData();
                }
            }

            // Drops the crop output of any earlier attempt before a new one is created.
            if (tempFile != null) {
                tempFile.delete();
            }

            tempFile = null;
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");
            AppContainer appContainer = AppContainer.peekInstance();
            List<ResolveInfo> list = appContainer.context.getPackageManager().queryIntentActivities(intent, 0);
            // No activity handles the crop action, so the image is decoded straight from photoUri
            // and uploaded uncropped.
            if (list.isEmpty()) {
                try {
                    uploadPhoto(MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri));
                } catch (Exception e2) {
                    timber.log.Timber.Forest log = timber.log.Timber.Forest;
                    log.tag("uploadPhoto");
                    log.e(e2);
                    Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Asks for a square crop of 350 by 350.
                intent.putExtra("outputX", 350);
                intent.putExtra("outputY", 350);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                File tempDir = StorageUtils.getSubDirectory("");
                // Stays true unless an output file is set up below. In that case the crop activity
                // is asked to return the bitmap in the result's "data" extra instead.
                boolean returnDate = true;

                if (tempDir != null && tempDir.exists()) {
                    tempFile = new File(tempDir, "avatar_" + System.currentTimeMillis() + ".jpg");

                    try {
                        tempFile.createNewFile();
                        Uri avatarUri = androidx.core.content.FileProvider.getUriForFile(context, AppContainer.peekInstance().appState.fileProviderAuthority, tempFile);

                        // Each activity that could handle the crop gets read and write access to
                        // the output URI, since the cropped image is written there.
                        for (ResolveInfo resolveInfo : list) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, avatarUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        returnDate = false;
                        intent.putExtra("output", avatarUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    } catch (Throwable th) {
                        timber.log.Timber.e(th);
                    }
                }

                intent.putExtra("return-data", returnDate);

                try {
                    host.startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    timber.log.Timber.e(e);
                    // With a null bitmap, AvatarUpload decodes photoUri itself, so the photo is
                    // uploaded uncropped.
                    uploadPhoto((Bitmap) null);
                } catch (Exception e2) {
                    timber.log.Timber.Forest log = timber.log.Timber.Forest;
                    log.tag("cropPhoto");
                    log.e(e2);
                    Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            // Code 2 is the crop result. endOperation says whether tempFile may be deleted when
            // this returns. The polling path clears it so the timer can still read the file.
            boolean endOperation = true;
            try {
                // No inline bitmap came back, so the crop is expected in tempFile. If tempFile is
                // null here, nothing is uploaded.
                if (data == null || !data.hasExtra("data")) {
                    if (tempFile != null) {
                        if (tempFile.length() > 0) {
                            uploadPhoto(BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                        } else {
                            // Poll until the cropped image can be decoded
                            new CountDownTimer(7000, 1000) {
                                // Runs when seven seconds pass without a decodable image: the file
                                // is dropped and nothing is uploaded.
                                @Override
                                public void onFinish() {
                                    deleteTempFile();
                                }

                                // Ticks about once a second. A null tempFile means the file was
                                // already handled, so the timer stops.
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (tempFile == null) {
                                        cancel();
                                        return;
                                    }
                                    Bitmap avatarBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                    if (avatarBitmap != null) {
                                        uploadPhoto(avatarBitmap);
                                        cancel();
                                        deleteTempFile();
                                    }
                                }
                            }.start();
                            endOperation = false;
                        }
                    }
                } else {
                    // The crop returned the bitmap inline, as asked for when return-data was left
                    // true.
                    uploadPhoto((Bitmap) data.getExtras().getParcelable("data"));
                }
            } catch (Throwable th) {
                // Any failure still removes the crop file before the error reaches the caller.
                deleteTempFile();
                throw th;
            }

            if (endOperation) {
                deleteTempFile();
            }
        }

        // Reports whether the request code belongs to this picker, so the host can tell handled
        // results from others.
        return requestCode == 1 || requestCode == 2;
    }

    /**
     * Anchors the popup to the host's avatar view. The take-photo item goes to takePhoto, and any
     * other item goes to the gallery pick.
     */
    public void showMenu() {
        PopupMenu popup = new PopupMenu(context, host.getAvatarView());
        new SupportMenuInflater(context).inflate(R.menu.accounts_pick_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.accounts_take_photo) {
                takePhoto();
            } else {
                // A picked image comes back under the camera's request code and goes the same way.
                host.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
            return true;
        });
        popup.show();
    }

    public void takePhoto() {
        // Cleared first, so a failed file creation leaves it null rather than pointing at an older
        // photo. The camera intent then carries a null output extra.
        photoUri = null;

        try {
            AppContainer appContainer = AppContainer.peekInstance();
            File avatarFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp"));
            photoUri = androidx.core.content.FileProvider.getUriForFile(context, appContainer.appState.fileProviderAuthority, avatarFile);
        } catch (Throwable th) {
            timber.log.Timber.e(th);
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", photoUri);
        intent.putExtra("return-data", true);

        try {
            // The result comes back to onActivityResult under code 1, the same as a gallery pick.
            host.startActivityForResult(intent, 1);
        } catch (Throwable th) {
            timber.log.Timber.Forest log = timber.log.Timber.Forest;
            log.tag("takePhoto");
            log.e(th);
            Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadPhoto(Bitmap bitmap) {
        // Cleared so that an upload that completes without storing a new URL passes null to the
        // host rather than an earlier value.
        avatarUrl = null;
        io.reactivex.rxjava3.core.Completable.fromAction(new AvatarUpload(this, bitmap))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .compose(new ProgressTransformer<>(context))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Runs on the main thread after AvatarUpload completes. Errors are only logged
                    // and leave the avatar view unchanged.
                    if (host != null) {
                        host.updateAvatarView(avatarUrl);
                    }
                }, error -> timber.log.Timber.e(error));
    }
}
