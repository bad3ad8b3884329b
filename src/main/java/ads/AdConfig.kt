/*
 * Models one ad slot as a sealed hierarchy: every config has a unit id, placement and position,
 * and each subclass adds its own fields and writes them into a Gson JsonObject. ConfigSaver stores
 * these objects and ConfigLoadTask rebuilds the subclasses from the same keys, so the key names
 * here must match the ones read there.
 */
package ads

import com.google.gson.JsonObject

sealed class AdConfig(
    val unitId: String,
    val placement: Placement,
    val position: AdPosition
) {
    open fun toJson(): JsonObject {
        // The base form is an empty object; each subclass overrides it with its own keys.
        return JsonObject()
    }

    final override fun toString(): String {
        // The string form is the JSON text, so logging a config shows the same keys that get
        // cached.
        return toJson().toString()
    }

    class BasicAdConfig(
        unitId: String,
        placement: Placement,
        position: AdPosition
    ) : AdConfig(unitId, placement, position) {
        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                addProperty("position", position.position)
            }
        }
    }

    class InlineAdConfig(
        unitId: String,
        placement: Placement,
        position: AdPosition,
        val inlinePosition: Int
    ): AdConfig(unitId, placement, position) {
        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                addProperty("position", position.position)
                addProperty("inlinePosition", inlinePosition)
            }
        }
    }

    class InterstitialAdConfig(
        unitId: String,
        placement: Placement,
        position: AdPosition,
        val interstitialFirst: Int,
        val interstitialBetween: Int,
        val interstitialPerSession: Int,
        val interstitialSizes: List<Pair<Int, Int>>
    ): AdConfig(unitId, placement, position) {
        override fun toJson(): JsonObject {
            return JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                // No position key is written here; ConfigLoadTask reads a missing position as
                // INTERSTITIAL.
                addProperty("interstitialFirst", interstitialFirst)
                addProperty("interstitialBetween", interstitialBetween)
                addProperty("interstitialPerSession", interstitialPerSession)
                // Sizes become one string, e.g. [(300,250),(320,480)] gives "300x250,320x480".
                addProperty("interstitialSizes", interstitialSizes.joinToString(",") { "${it.first}x${it.second}" })
            }
        }
    }
}
