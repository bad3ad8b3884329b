/*
 * Registers PDF page loading with Glide. Each build call returns a new PdfModelLoader that turns a
 * PdfLoadKey into an InputStream, and teardown has nothing to release.
 */
package app.pdf3

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class PdfModelLoaderFactory : ModelLoaderFactory<PdfLoadKey, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfLoadKey, InputStream> {
        return PdfModelLoader()
    }

    override fun teardown() {}
}
