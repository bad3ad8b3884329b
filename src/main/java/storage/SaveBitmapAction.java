package storage;

import android.graphics.Bitmap;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap to a cache file (JPEG) and recycles it. A failed write leaves no file behind,
 * so the page is cached again on a later render.
 */
public final class SaveBitmapAction implements CompletableOnSubscribe {

    public final File file;
    public final Bitmap bitmap;

    public SaveBitmapAction(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) throws Exception {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 65536)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG compression failed");
            }
        } catch (Exception e) {
            file.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        emitter.onComplete();
    }
}
