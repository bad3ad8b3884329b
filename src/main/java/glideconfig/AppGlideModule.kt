/*
 * Registers Glide model loaders so that PdfPageSource, PdfLoadKey and BrinoLinLoadModel values can
 * each be loaded as an InputStream.
 */
package glideconfig

import android.content.Context
import app.pdf2.PdfStreamLoaderFactory
import app.pdf2.PdfPageSource
import app.pdf3.PdfLoadKey
import app.pdf3.PdfModelLoaderFactory
import app.brinolin.BrinoLinLoadModel
import app.brinolin.BrinoLinLoaderFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import java.io.InputStream
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class AppGlideModule : AppGlideModule() {
  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    // append adds each factory after the loaders Glide already has for that model and data class,
    // and does not replace them.
    registry.append(PdfPageSource::class.java, InputStream::class.java, PdfStreamLoaderFactory())
    registry.append(PdfLoadKey::class.java, InputStream::class.java, PdfModelLoaderFactory())
    registry.append(BrinoLinLoadModel::class.java, InputStream::class.java, BrinoLinLoaderFactory())
  }
}
