/*
 * Reads an onboarding row from JSON. The token comes from "token", and the status index from
 * "data.onboardingStatus" with 0 as the default.
 */
package app.feed.rows

import com.google.gson.JsonObject
import json.JsonUtils

class OnboardingFeedItem(json: JsonObject) : FeedItem {
    
    var onboardingStatus = OnboardingStatus.NotCompleted
    private var token: String? = JsonUtils.getString(json, "token")
    
    override fun getType(): Int = 14
    
    override fun getToken(): String? {
        return token
    }
    
    enum class OnboardingStatus {
        NotCompleted,
        Completed,
        Canceled
    }
    
    /**
     * The init block runs after the property initializers, so it overwrites the NotCompleted
     * default.
     */
    init {
        var status = JsonUtils.getInt(json, "data.onboardingStatus", 0)
        // Any index outside 0..2, such as 5 or -1, falls back to 0, so the values() lookup stays
        // in bounds.
        if (status !in 0..2) status = 0
        onboardingStatus = OnboardingStatus.values()[status]
    }
    
    override fun getItemId(): Long {
        return this.hashCode().toLong()
    }
}
