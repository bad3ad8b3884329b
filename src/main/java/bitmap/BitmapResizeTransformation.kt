package bitmap

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

internal class BitmapResizeTransformation(private val width: Int, private val height: Int) :
    BitmapTransformation() {
    /**
     * The cache key includes the target size, so cached results of different sizes are told
     * apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Adds the class name and target size to the cache key.
        messageDigest.update("${javaClass.name}:$width:$height".toByteArray(Charsets.UTF_8))
    }

    /**
     * Ignores outWidth and outHeight and the pool; always scales to the constructor size without
     * filtering, so aspect ratio may change.
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        return Bitmap.createScaledBitmap(
            toTransform,
            width,
            height,
            false
        )
    }
}
