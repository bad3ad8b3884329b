/*
 * Glide asks this factory for a loader, and that loader takes every PdfPageSource and hands it to
 * a fetcher sized to the requested width and height.
 */
package app.pdf2

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/** Loads an article's PDF slice (PdfPageSource) as PNG bytes through PdfPageFetcher. */
class PdfStreamLoaderFactory : ModelLoaderFactory<PdfPageSource, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfPageSource, InputStream> =
        object : ModelLoader<PdfPageSource, InputStream> {
            override fun handles(model: PdfPageSource): Boolean = true

            // The cache key is the model object itself, and PdfPageSource defines no equals, so a
            // cached result matches only the same instance.
            override fun buildLoadData(model: PdfPageSource, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), PdfPageFetcher(model, width, height))
        }

    override fun teardown() {}
}
