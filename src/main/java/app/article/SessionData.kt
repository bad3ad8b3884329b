package app.article

import com.google.gson.JsonObject
import json.JsonUtils

/**
 * A gift campaign as the server describes it (keys normalized to camelCase): which campaign, the
 * gift it gives and the background image of its card.
 */
class SessionData(json: JsonObject?) {
    @JvmField val campaignId: String? = JsonUtils.getString(json, "campaignId")
    @JvmField val info = GiftInfo(JsonUtils.getString(json, "giftItem.cid"), JsonUtils.getString(json, "giftItem.key"))
    @JvmField var backgroundUrl: String =
        JsonUtils.getString(json, "theme.cover.fileId") ?: JsonUtils.getString(json, "offer.logoImageId") ?: ""

    val id: String?
        get() = campaignId

    /** The gift: the publication (cid) and the issue key it opens. */
    class GiftInfo(@JvmField val id: String?, @JvmField val key: String?)

    /** The campaign's logo image (offer.logoImageId); a relative path gets the configured base URL. */
    @JvmField var logoUrl: String = JsonUtils.getString(json, "offer.logoImageId") ?: ""

    /** The campaign's offer as its owner wrote it (offer.text), and its motto (offer.motto); either may be missing. */
    @JvmField val offerText: String? = JsonUtils.getString(json, "offer.text")
    @JvmField val motto: String? = JsonUtils.getString(json, "offer.motto")
}
