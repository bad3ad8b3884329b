/*
 * Loads one issue thumbnail off the main thread for an ImageView. After a short cancellable wait,
 * it decodes the hashed cache file for the params' URL or, failing that, fetches the image from
 * the chosen service's thumbnail URL through loadBitmap. The bitmap is posted to the target, and
 * the publication's stored dimensions are filled in when missing. isActive is rechecked between
 * steps, so a task that is no longer active stops early.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.catalog4.CatalogRepository
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.StorageUtils
import files.FileUtils
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

internal class LoadIssueThumbnailTask constructor(view: ImageView, private val params: IssueThumbnailParams) : ImageLoadTask("LoadIssueThubmnailTask") {
    /**
     * Set once a bitmap has been posted, so the finally block in run does not also post the null
     * fallback.
     */
    private var saved = false

    init {
        target.fallbackView = WeakReference<View?>(null)
        target.bind(view, params.buildUrl(), params.enabled)
    }

    fun decodeThumbnail(): Bitmap? {
        if (!isActive) return null

        val cacheFile = getCacheFile(params)
        var thumbnail = decodeCachedFile(cacheFile)
        if (!isActive) return null

        if (thumbnail == null) {
            val service = params.findService()
            // blockingGet holds this worker thread until the thumbnail base URL arrives. No
            // service or an empty URL ends the load with null.
            val serviceName = if (service == null) null else CatalogRepository.getThumbnailUrls(service).blockingGet()
            if (TextUtils.isEmpty(serviceName)) return null
            if (!isActive) return null

            val absUrl = (serviceName + params.buildUrl())
            thumbnail = loadBitmap(service, cacheFile, absUrl)
        }

        if (thumbnail != null && isActive) {
            // orderIndex and position receive the thumbnail's width and height when either is not
            // positive, and the publication is then persisted. Once both are set, this step is
            // skipped.
            val width = params.newspaper.orderIndex
            if (width <= 0 || params.newspaper.position <= 0) {
                params.newspaper.orderIndex = thumbnail.width
                params.newspaper.position = thumbnail.height

                val container = AppContainer.peekInstance()
                container.networkClient.persistAsync(params.newspaper)
            }

            if (isActive) {
                return thumbnail
            }

            return null
        }

        return null
    }

    public fun getCacheFile(ltb: IssueThumbnailParams): File {
        val hashValue = ImageLoaderManager.hashUrl(ltb.buildUrl())
        // The cache subdirectory is named by the hash's first character; for example, hash ab12
        // goes to store_thumbnail/a/ab12.
        val cacheDir: File = StorageUtils.getSubDirectory("store_thumbnail/" + hashValue.get(0))
        return File(cacheDir, hashValue)
    }

    fun decodeCachedFile(file: File): Bitmap? {
        if (!file.exists() || file.length() <= 0) return null

        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(file)
            if (!isActive) return null

            val options = BitmapFactory.Options()
            // RGB_565 decodes at two bytes per pixel with no alpha channel.
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
            return BitmapFactory.decodeFile(file.absolutePath, options)
        } catch (e: Exception) {
            Logger.d(e)
        } finally {
            FileUtils.closeQuietly(fileInputStream)
        }
        return null
    }

    fun cacheThumbnail(bitmap: Bitmap, thumbnailParams: IssueThumbnailParams) {
        if (!isActive) return

        if (isActive) {
            target.postBitmap(bitmap, false)
            saved = true
        }
    }

    override fun run() {
        if (isActive && params.newspaper.issueDate != null) {
            var cancelled = false
            try {
                // Delay loading thumbnail for 100ms
                var ellapsedTime = 0
                // Twenty 5 ms sleeps instead of one 100 ms sleep let a task that stops being
                // active, or is interrupted, exit within about 5 ms.
                while (ellapsedTime < 100) {
                    var sleepInterrupted = false
                    try {
                        Thread.sleep(5)
                    } catch (ie: InterruptedException) {
                        Logger.e(ie)
                        sleepInterrupted = true
                    }

                    if (sleepInterrupted || !isActive) {
                        cancelled = true
                        break
                    }

                    ellapsedTime = ellapsedTime + 5
                }

                if (!cancelled && isActive) {
                    val thumbnail = decodeThumbnail()
                    if (thumbnail != null) {
                        cacheThumbnail(thumbnail, params)
                    }
                }
            } catch (e: Exception) {
                Logger.d(e)
            } finally {
                // Because this runs in finally, it also covers a null thumbnail and caught
                // exceptions.
                if (!saved && !params.enabled && isActive) {
                    target.postBitmap(null, true)
                }
            }
        }
    }
}
