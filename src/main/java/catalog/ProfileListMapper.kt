package catalog

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import com.google.gson.JsonElement
import io.reactivex.rxjava3.functions.Function

/**
 * Reads the analytics profiles of an issue: an array of profiles, or an object holding them under
 * "profiles"; anything else gives none.
 */
object ProfileListMapper : Function<JsonElement, @JvmSuppressWildcards List<AnalyticProfile>> {
    override fun apply(element: JsonElement): List<AnalyticProfile> {
        val array = when {
            element.isJsonArray -> element.asJsonArray
            element.isJsonObject -> element.asJsonObject.let { it.getAsJsonArray("profiles") ?: it.getAsJsonArray("Profiles") }
            else -> null
        } ?: return emptyList()
        return array.map { AnalyticProfile.AnalyticProfileParser.parse(it) }
    }
}
