/*
 * Resolves its three providers on each get and builds a new ResourceUrlDownloader from them.
 * Downloaders share objects only where the providers return shared ones.
 */
package app.cache.resources

import android.content.Context
import com.evsanor.pressreader.android.core.ServiceManager
import config.GeneralInfo
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the ResourceUrlDownloader from the context, general info and service manager. */
class ResourceUrlDownloaderFactory(
    private val context: Provider<Context>,
    private val generalInfo: Provider<GeneralInfo>,
    private val serviceManager: Provider<ServiceManager>
) : Factory<ResourceUrlDownloader> {
    override fun get() = ResourceUrlDownloader(context.get(), generalInfo.get(), serviceManager.get())
}
