/*
 * Glide factory mapping BrinoLinLoadModel to InputStream loads; build hands out a new stateless
 * loader and teardown has nothing to free.
 */
package app.brinolin

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class BrinoLinLoaderFactory :
    ModelLoaderFactory<BrinoLinLoadModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<BrinoLinLoadModel, InputStream> {
        // A fresh instance per build is cheap because the loader keeps no fields.
        return BrinoLinModelLoader()
    }

    override fun teardown() {
        // Nothing to release.
    }
}
