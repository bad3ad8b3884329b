/*
 * Turns a BrinoLinLoadModel into Glide load data: objectKey becomes the source cache key and a new
 * UrlStreamFetcher, one per request, performs the download.
 */
package app.brinolin

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class BrinoLinModelLoader : ModelLoader<BrinoLinLoadModel, InputStream> {

    /**
     * Every BrinoLinLoadModel is accepted.
     */
    override fun handles(model: BrinoLinLoadModel): Boolean {
        return true
    }

    override fun buildLoadData(
        model: BrinoLinLoadModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Width, height and options are ignored, so models with equal objectKey share one source
        // cache entry and fetch the same bytes.
        return ModelLoader.LoadData(
            ObjectKey(model.objectKey),
            UrlStreamFetcher(model)
        )
    }
}
