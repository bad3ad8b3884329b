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
        // The cache key is built from the model (page, issue and flags), so loads of it at
        // different sizes share one key.
        // Glide's resource cache key adds the size.
        return ModelLoader.LoadData(
            ObjectKey(model),
            PdfStreamFetcher(model, width, height)
        )
    }
}
