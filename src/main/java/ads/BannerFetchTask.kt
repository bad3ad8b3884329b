/*
 * Fetches the banner list for a service from the server and turns each banner element of the
 * response into an AdConfig subclass chosen by its position. The listener is registered before the
 * request is sent, because it fills the list while the response is parsed. The list is then
 * published to the repository's subject, grouped by placement, and returned to the caller, which
 * in AdsRepository saves it.
 */
package ads

import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import app.catalog4.ExtraXmlBuilder
import app.catalog4.ServerRequest
import logging.Logger

class BannerFetchTask(val service: Service, val repository: AdsRepository): Callable<List<AdConfig>> {
    override fun call(): List<AdConfig> {
        val config = mutableListOf<AdConfig>()
        ServerRequest("get-google-ads-banners", false).apply {
            extraXml = ExtraXmlBuilder.build()

            // Runs once per banner element; a missing required attribute, a non-numeric count or
            // an unknown placement or position throws from here.
            responseElement.getChild("googleAds").getChild("banner").setStartElementListener { attributes ->
                Placement.fromPlacement(attributes.getValue("placement"))
                config += when(AdPosition.fromPosition(attributes.getValue("position"))){
                    AdPosition.INLINE -> {
                        AdConfig.InlineAdConfig(
                            attributes?.getValue("unitId")!!,
                            Placement.fromPlacement(attributes.getValue("placement")),
                            AdPosition.fromPosition(attributes.getValue("position")),
                            attributes.getValue("inlinePosition")?.toInt()!!
                        )
                    }

                    AdPosition.INTERSTITIAL -> {
                        AdConfig.InterstitialAdConfig(
                            attributes?.getValue("unitId")!!,
                            Placement.fromPlacement(attributes.getValue("placement")),
                            AdPosition.fromPosition(attributes.getValue("position")),
                            attributes.getValue("interstitialFirst")?.toInt()!!,
                            attributes.getValue("interstitialBetween")?.toInt()!!,
                            attributes.getValue("interstitialPerSession")?.toInt()!!,
                            attributes.getValue("interstitialSizes").split(',')
                                .map {
                                    // Each size must hold an x, e.g. "320x50" gives (320, 50); a
                                    // part without one fails the destructuring.
                                    val (first, second) = it.split('x')
                                    first.toInt() to second.toInt()
                                }.toList()
                        )
                    }

                    else -> {
                        AdConfig.BasicAdConfig(
                            attributes?.getValue("unitId")!!,
                            Placement.fromPlacement(attributes.getValue("placement")),
                            AdPosition.fromPosition(attributes.getValue("position"))
                        )
                    }
                }
            }

            // Request failures are logged and rethrown, so no config is published or returned
            // for a failed request.
            try {
                sendRequestWithDefaultTimeout(service, null)
            } catch (e: Exception) {
                Logger.log(e)
                throw e
            }
        }

        // This replaces the whole published map, so placements missing from the response lose
        // their ads.
        repository.configSubject.onNext(config.groupBy { it.placement })
        return config
    }
}
