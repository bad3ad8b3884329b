package app.cache.resources

import android.content.Context
import android.content.SharedPreferences
import app.catalog4.BaseUrlLoader
import com.evsanor.pressreader.android.core.ServiceManager
import config.GeneralInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger

/**
 * Keeps the resource versions (the preferences OnlineViewResource reads) and reloads the base
 * urls of the resources from the services.
 */
class ResourceUrlDownloader(
    val context: Context,
    val generalInfo: GeneralInfo,
    val serviceManager: ServiceManager
) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)

    /** Reloads the base urls on a background thread, completing when they are loaded. */
    fun download(force: Boolean): Completable =
        Completable.fromAction { BaseUrlLoader.loadBaseUrls(context, force) }
            .subscribeOn(Schedulers.io())

    /** Reloads the base urls on a background thread; a failure is only logged. */
    fun refresh() {
        Completable.fromAction { BaseUrlLoader.loadBaseUrls(context, false) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.log(it) })
    }
}
