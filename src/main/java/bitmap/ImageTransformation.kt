/*
 * Glide transformation that scales an issue image by the larger of its two ratios so it covers the
 * target. It centres the image horizontally and pins it to the top, then draws it into a bitmap
 * taken from the pool. Its cache key, equality and hash all come from one fixed id, so every
 * instance is interchangeable in Glide's caches.
 */
package bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Fills the requested size with an issue image, scaled to cover it and cropped from the top, so a
 * cover keeps its masthead.
 */
class ImageTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // An exact size match is returned as is, without taking a bitmap from the pool.
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }
        // The larger ratio covers both sides: a 200x300 image into 100x100 gives max(0.5, 0.333) =
        // 0.5, so it becomes 100x150, x offset (100 - 100) / 2 = 0, and the bottom 50 rows are cut
        // off.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((outWidth - toTransform.width * scale) / 2f, 0f)
        // A source without a config gets ARGB_8888.
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The transformation takes no parameters, so the fixed id alone makes its cache key.
        messageDigest.update(ID)
    }

    override fun equals(other: Any?) = other is ImageTransformation

    override fun hashCode() = ID.contentHashCode()

    private companion object {
        val ID = "bitmap.ImageTransformation".toByteArray()
    }
}
