package analytics3

import android.content.Context
import app.kym.KymClient
import config.AppConfiguration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import settings.AnalyticsEndpoint

/**
 * What KYM analytics sends and where: with KYM on, read and download events go to the KYM
 * analytics address of the signed-in service.
 */
class AnalyticsConfig(
    private val context: Context,
    private val client: KymClient,
    private val configuration: AppConfiguration
) {
    /** Whether analytics is on, and whether downloads and reads are sent. */
    data class Options(val enabled: Boolean, val sendDownload: Boolean, val sendRead: Boolean)

    fun loadOptions(): Single<Options> = Single.fromCallable {
        val enabled = configuration.kym.enabled
        Options(enabled, enabled, enabled)
    }

    fun urls(): Observable<AnalyticsEndpoint> = Observable.fromIterable(client.analyticsEndpoints())
}
