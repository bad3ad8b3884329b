/*
 * Models a queued vote on a post, keyed by post id, with the issue id, post id and integer vote in
 * its JSON payload. New votes come from those arguments. Saved ones are rebuilt from a
 * pending-action cursor row, restoring the post id from action_on_item and the payload from
 * action_data, after a service-list reload when the row's service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class VotePostAction : JsonBackedRecord {

    lateinit var postId: String

    constructor(issueId: String?, postId: String, vote: Int) {
        this.postId = postId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("issue_id", issueId)
        builder.body.addProperty("post_id", this.postId)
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

        // The row's action_id is stored as the timestamp, and the action_data text must parse to a
        // JSON object or construction throws.
        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        postId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
        val issueId = JsonUtils.getStringOrDefault(payload, "issue_id", "")
    }

    override fun getType(): Int {
        return 1
    }

    override fun getId(): String {
        return postId
    }
}
