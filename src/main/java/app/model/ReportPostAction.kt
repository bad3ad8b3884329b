/*
 * Models a queued report against a post, carrying the article id, post id and integer report value
 * in its JSON payload. New reports are built from those arguments. Saved ones are rebuilt from a
 * pending-action cursor row, after a service-list reload when the row's service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class ReportPostAction : JsonBackedRecord {

    @JvmField
    var postId: String? = null

    constructor(articleId: String?, postId: String?, report: Int) {
        this.postId = postId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("article_id", articleId)
        builder.body.addProperty("post_id", this.postId)
        builder.body.addProperty("report", report)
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
        // The post id comes from the action_on_item column, not from the payload's post_id.
        postId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
        val articleId = JsonUtils.getStringOrDefault(payload, "article_id", "")
    }

    override fun getType(): Int {
        return 2
    }

    override fun getId(): String? {
        return postId
    }
}
