package catalog

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import com.google.gson.JsonElement
import io.reactivex.rxjava3.functions.Function

/** Reads one analytics profile from the profile server's answer. */
object AnalyticProfileMapper : Function<JsonElement, AnalyticProfile> {
    override fun apply(element: JsonElement): AnalyticProfile =
        AnalyticProfile.AnalyticProfileParser.parse(element)
}
