/*
 * Rebuilds cached ad configurations from the private file that ConfigSaver writes, a JSON object
 * whose config array holds one object per ad. Each entry becomes an AdConfig subclass chosen by
 * position and placement. The result is returned as a map from placement to its configs, typed as
 * Any for the caller to cast.
 */
package ads

import com.google.gson.JsonParser
import java.util.concurrent.Callable
import files.FileUtils

class ConfigLoadTask(val repository: AdsRepository): Callable<Any> {
    override fun call(): Any {
        //load from cached file
        val configs = mutableListOf<AdConfig>()
        // openFileInput throws when the file does not exist, which fails the whole load.
        JsonParser.parseString(FileUtils.readStream(repository.context.openFileInput(repository.configFileName)).toString()).apply {
            this.asJsonObject.get("config").asJsonArray.forEach { json ->
                val asJsonObject = json.asJsonObject
                val placement = Placement.fromPlacement(asJsonObject.get("placement").asString)
                val position = if (asJsonObject.has("position")) {
                    AdPosition.fromPosition(asJsonObject.get("position").asString)
                } else AdPosition.INTERSTITIAL
                configs += when {
                    position == AdPosition.INLINE -> {
                        AdConfig.InlineAdConfig(asJsonObject.get("unitId").asString, placement, position, asJsonObject.get("inlinePosition").asInt)
                    }

                    // Only article placements keep the interstitial fields; an interstitial at any
                    // other placement is rebuilt as a basic config.
                    position == AdPosition.INTERSTITIAL && placement == Placement.ARTICLE -> {
                        AdConfig.InterstitialAdConfig(
                            asJsonObject.get("unitId").asString,
                            placement,
                            position,
                            asJsonObject.get("interstitialFirst").asInt,
                            asJsonObject.get("interstitialBetween").asInt,
                            asJsonObject.get("interstitialPerSession").asInt,
                            asJsonObject.get("interstitialSizes").asString.split(',')
                                .map {
                                    val (first, second) = it.split('x')
                                    first.toInt() to second.toInt()
                                }
                        )
                    }

                    else -> {
                        AdConfig.BasicAdConfig(asJsonObject.get("unitId").asString, placement, position)
                    }
                }
            }
        }
        return configs.groupBy { it.placement }
    }

}
