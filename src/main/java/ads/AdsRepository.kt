/*
 * Holds the current ad configurations, grouped by placement, in a BehaviorSubject that the load,
 * fetch and save steps all publish to. When ads are enabled, construction reads the cached file on
 * an IO thread and then fetches fresh banners for the current service, whichever way the load
 * ends. Lookups read whatever map was published last.
 */
package ads

import android.content.Context
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Single
import config.AppConfiguration
import app.events.ServicePairEvent
import on.EventBus
import logging.Logger
import com.evsanor.pressreader.android.core.ServiceManager

class AdsRepository(
    val context: Context,
    val appConfig: AppConfiguration,
    val serviceManager: ServiceManager
){
    var configFileName = AdsRepository::class.java.simpleName
    /**
     * Starts as an empty map, so lookups before the first load return null or an empty list.
     */
    val configSubject = BehaviorSubject.createDefault<Map<Placement, List<AdConfig>>>(emptyMap())

    init {
        // Load the cached ad configuration when ads are enabled
        if (appConfig.adsFlags.enabled) {
            Single
                .fromCallable(ConfigLoadTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    configSubject.onNext(it as Map<Placement, List<AdConfig>>)
                    fetchBanners()
                }, {
                    Logger.tag(javaClass.simpleName)
                    Logger.debug(it)
                    fetchBanners()
                })
            // A fresh install has no service until its device is registered: its banners are fetched then.
            EventBus.instance.listen(ServicePairEvent::class.java).observeOn(Schedulers.io()).subscribe({ fetchBanners() }, { Logger.debug(it) })
        }
    }

    /** After the cache, the current service's banners are fetched and saved over it (ConfigSaver). */
    private fun fetchBanners() {
        // Without a current service nothing is fetched and the cached map stays.
        val service = serviceManager.getCurrentService() ?: return
        runCatching { ConfigSaver(this)(BannerFetchTask(service, this).call()) }.onFailure { Logger.debug(it) }
    }

    fun <T: AdConfig> findAd(placement: Placement, position: AdPosition): T? {
        return configSubject.value?.get(placement)?.find { it.position == position } as? T
    }

    /**
     * Counts requests that have a matching ad; a repeated request counts again, so two identical
     * requests that both match give 2.
     */
    fun countAds(vararg requests: Pair<Placement, AdPosition>): Int {
        return requests.fold(0) { acc, request ->
            findAd<AdConfig>(request.first, request.second)?.let { acc + 1 } ?: acc
        }
    }

    fun <T: AdConfig> getInlineAdsIfExists(placement: Placement): List<T> {
        return configSubject.value?.get(placement)?.filter { it.position == AdPosition.INLINE }?.map { it as T } ?: listOf()
    }
}
