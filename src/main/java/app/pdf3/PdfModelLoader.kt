package app.pdf3

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

class PdfModelLoader : ModelLoader<PdfLoadKey, InputStream> {
    /**
     * Accepts every PdfLoadKey; no model is ever rejected.
     */
    override fun a(model: PdfLoadKey): Boolean {
        return true
    }

    override fun b(
        model: PdfLoadKey,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.a_2<InputStream>? {
        // The cache key is built from model.document only, so keys with the same document but
        // different sizes share one key.
        return ModelLoader.a_2(
            y5.b_2(model.document),
            PdfStreamFetcher(model, width, height)
        )
    }
}
