/*
 * Reads video fields from JSON keyed in either capitalised or lower-case form and keeps only the
 * URL; the "V" prefix is used when "VideoId" exists, giving "VideoUrl", otherwise "videoUrl".
 */
package app.article

import com.google.gson.JsonObject
import json.JsonUtils

class VideoAttachment() : MediaArtifact() {

    var videoUrl: String? = null

    override fun parseVideoMeta(jsonObject: JsonObject) {
        if(jsonObject.has("VideoId") || jsonObject.has("videoId")) {

            val videoSource = if(jsonObject.has("VideoId")) "V" else "v"

            JsonUtils.getInt(jsonObject, videoSource + "ideoMetaType")
            JsonUtils.getString(jsonObject, videoSource + "ideoId")
            videoUrl = JsonUtils.getString(jsonObject, videoSource + "ideoUrl")
        }
    }
}
