package bitmap

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

internal class BitmapResizeTransformation(private val width: Int, private val height: Int) :
    BitmapTransformation() {
    /**
     * Every instance gives the same cache key whatever its size, so cached results of different
     * sizes are not told apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Adds nothing to the cache key.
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
