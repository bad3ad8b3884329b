/*
 * Models a queued request to create a post for an article within an issue, keyed by post id. A new
 * request stores the three ids as a JSON payload. A pending-action cursor row restores the post id
 * from action_on_item and the payload from action_data, after reloading the service list if the
 * row's service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class CreatePostAction : JsonBackedRecord {

    lateinit var postId: String

    constructor(issueId: String?, articleId: String?, postId: String) {
        this.postId = postId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("article_id", articleId)
        builder.body.addProperty("post_id", this.postId)
        builder.body.addProperty("issue_id", issueId)
        payload = builder.body
    }

    /**
     * The cursor must already sit on a row, and getColumnIndex returns -1 for any column the query
     * lacks, so all four columns must be present.
     */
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
        postId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 3
    }

    override fun getId(): String {
        return postId
    }
}
