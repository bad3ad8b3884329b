/*
 * Serves notification titles and DalraVan configuration, returning a cached value as a one-item
 * flow when one is set, otherwise fetching remotely, mapping the result and caching each success.
 * The ConfigResetConsumer registered at construction clears both caches when the hotspot status
 * reports enabled, so the next request fetches again.
 */
package app.content

import mf.DalraVanConfig
import app.branding.NotificationTitlesItem
import app.dalravan.DalraVanConfigurationRemote
import app.mirovik.HotspotManager
import app.storage2.Coroutines
import app.utils.mapResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

class DefaultDalraVanConfigurationRepository(
    mirovikController: HotspotManager,
    private val dalraVanConfigurationRemote: DalraVanConfigurationRemote
) : ContentSource {

    /**
     * Public and mutable so ConfigResetConsumer can set it to null, which makes the next call
     * fetch remotely.
     */
    var configuration: DalraVanConfig? = null
    var notificationTitles: NotificationTitlesItem? = null

    init {
        mirovikController.observeStatus(ConfigResetConsumer(this))
    }

    override suspend fun getNotificationTitles(): Flow<Result<NotificationTitlesItem>> {
        // Copying the field into a local means the value checked is the one returned, even if a
        // reset runs in between.
        val existing = notificationTitles
        if (existing != null) return flowOf(Result.success(existing))

        val remote = Coroutines.execute { dalraVanConfigurationRemote.getNotificationTitles() }
        // Cache each successful result
        return remote.mapResult { it.toNotificationTitles() }.onEach { result ->
            result.getOrNull()?.let { notificationTitles = it }
        }
    }

    override suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfig>> {
        val existing = configuration
        if (existing != null) return flowOf(Result.success(existing))

        // Failures are never cached, so a failed fetch is retried on the next call.
        val remote = Coroutines.execute { dalraVanConfigurationRemote.getConfiguration() }
        // Cache each successful result
        return remote.mapResult { it.toDalraVanConfig() }.onEach { result ->
            result.getOrNull()?.let { configuration = it }
        }
    }
}
