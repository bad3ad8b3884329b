/*
 * Gates hotspot data on HotspotManager. When isDisabled is true, both fetch methods skip
 * ContentSource and return a one-item flow holding a HotSpotNotEnabledException failure.
 */
package app.dalravan.hotspot

import app.content.ContentSource
import app.mirovik.HotspotManager
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import app.utils.mapResult
import app.branding.DalraVanConfigurationItem
import app.branding.NotificationTitlesItem

class DalraVanHotSpotRepository(
    private val dalraVanConfigurationRepository: ContentSource,
    private val mirovikController: HotspotManager,
) {
    /**
     * Results are mapped through DalraVanConfigurationItem.fromEntity via mapResult, unlike
     * fetchHotSpots, which returns the source flow unchanged.
     */
    suspend fun fetchDalraVanHotSpots(): Flow<Result<DalraVanConfigurationItem>> {
        if (!mirovikController.isDisabled) {
            return dalraVanConfigurationRepository.getDalraVanConfiguration()
                .mapResult { DalraVanConfigurationItem.fromEntity(it) }
        } else {
            return flowOf(Result.failure(HotSpotNotEnabledException()))
        }
    }

    suspend fun fetchHotSpots(): Flow<Result<NotificationTitlesItem>> {
        if (!mirovikController.isDisabled) {
            return dalraVanConfigurationRepository.getNotificationTitles()
        } else {
            return flowOf(Result.failure(HotSpotNotEnabledException()))
        }
    }
}
