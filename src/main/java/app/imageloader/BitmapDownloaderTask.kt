/*
 * Gets a bitmap for a key: a non-empty file in the "radio" storage subdirectory, named by the
 * key's hash, is decoded first. Only a still-valid target gets the result, and then postExecute
 * runs on the main handler.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import threading.MainHandler
import com.evsanor.pressreader.android.core.StorageUtils
import java.io.File

internal class BitmapDownloaderTask(view: ImageView?, val imageKey: String?, private val postExecute: Runnable) : ImageLoadTask("BitmapDownloaderTask") {

    init {
        target.bind(view, imageKey, true)
    }

    override fun run() {
        if (!target.isTagValid) return

        val bitmap: Bitmap?
        val hashValue = ImageLoaderManager.hashUrl(imageKey)
        val cacheFile = File(StorageUtils.getSubDirectory("radio"), hashValue)

        bitmap = if (cacheFile.exists() && cacheFile.length() > 0) {
            BitmapFactory.decodeFile(cacheFile.absolutePath)
        } else {
            null
        }

        // A missing or empty file, or one BitmapFactory cannot decode, falls back to loadBitmap
        // with the same file and key.
        val result = bitmap ?: loadBitmap(null, cacheFile, imageKey)

        if (target.isTagValid && result != null) {
            target.setBitmap(result)
            MainHandler.getHandler().post(postExecute)
        }
    }
}
