package app.content

import app.branding.NotificationTitlesItem
import kotlinx.coroutines.flow.Flow
import mf.DalraVanConfig

/**
 * Suspending calls that deliver their results as a flow: the hotspot's co-branding and its
 * notification titles.
 */
interface ContentSource {
    suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfig>>

    suspend fun getNotificationTitles(): Flow<Result<NotificationTitlesItem>>
}
