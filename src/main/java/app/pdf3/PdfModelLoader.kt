package app.pdf3

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class PdfModelLoader : ModelLoader<PdfLoadKey, InputStream> {
    /**
     * Accepts every PdfLoadKey; no model is ever rejected.
     */
    override fun handles(model: PdfLoadKey): Boolean {
        return true
    }

    override fun buildLoadData(
        model: PdfLoadKey,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The cache key is built from model.document only, so keys with the same document but
        // different sizes share one key.
        return ModelLoader.LoadData(
            ObjectKey(model.document),
            PdfStreamFetcher(model, width, height)
        )
    }
}
