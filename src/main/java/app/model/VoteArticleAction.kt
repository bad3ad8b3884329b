/*
 * Models a queued vote on an article, keyed by article id, with the integer vote stored in the
 * JSON payload. A new vote is built from its arguments. A saved one is rebuilt from a
 * pending-action cursor row, taking the article id from action_on_item and the payload from
 * action_data, after a service-list reload when the row's service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class VoteArticleAction : JsonBackedRecord {

    lateinit var articleId: String

    constructor(articleId: String, vote: Int) {
        this.articleId = articleId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("article_id", articleId)
        builder.body.addProperty("vote", vote)
        payload = builder.body
    }

    internal constructor(pendingActionCursor: Cursor) {
        val serviceIdColumnIndex = pendingActionCursor.getColumnIndex("service_id")
        val actionIdColumnIndex = pendingActionCursor.getColumnIndex("action_id")
        val actionOnItemColumnIndex = pendingActionCursor.getColumnIndex("action_on_item")
        val actionDataColumnIndex = pendingActionCursor.getColumnIndex("action_data")

        val serviceId = pendingActionCursor.getLong(serviceIdColumnIndex)
        if (AppContainer.peekInstance().serviceManager.findService(serviceId) == null) {
            AppContainer.peekInstance().serviceManager.reload()
        }

        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        articleId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 0
    }

    override fun getId(): String {
        return articleId
    }

    /**
     * Read back from the payload on each access, so a payload without a vote key fails here.
     */
    val vote: Int
        get() = payload.get("vote").asInt
}
