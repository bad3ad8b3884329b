/*
 * Collects one image request's options through chained setters that each return this same builder,
 * and a subclass's load turns them into a Glide bitmap request; size and crop mode stay null until
 * set.
 */
package app.imaging.request

import android.app.Activity
import android.graphics.Bitmap
import app.imageloader.ImageLoaderManager
import app.imaging.size.ImageSizes
import com.bumptech.glide.RequestBuilder

/** Options of one image request (size, crop, memory cache) and the Glide request they make. */
abstract class ImageRequestBuilder {
    /**
     * None is the only crop mode, and it maps to the loader's FitMode.None.
     */
    enum class CropMode(val fitMode: ImageLoaderManager.FitMode) {
        None(ImageLoaderManager.FitMode.None)
    }

    protected var size: ImageSizes? = null
    protected var cropMode: CropMode? = null
    protected var skipMemoryCache = false

    fun size(size: ImageSizes): ImageRequestBuilder = apply { this.size = size }

    fun cropMode(mode: CropMode): ImageRequestBuilder = apply { cropMode = mode }

    fun skipMemoryCache(skip: Boolean): ImageRequestBuilder = apply { skipMemoryCache = skip }

    abstract fun load(activity: Activity): RequestBuilder<Bitmap>
}
