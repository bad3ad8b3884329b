/*
 * Models a queued request to create a collection with a title and public flag. One constructor
 * builds the JSON payload for a new request. The other rebuilds the request from a pending-action
 * cursor row, and reloads the service list first when the row's service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class CreateCollectionAction : JsonBackedRecord {
    constructor(title: String?, isPublic: Boolean) {
        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("title", title)
        builder.body.addProperty("is_public", isPublic)
        payload = builder.body
    }

    constructor(pendingActionCursor: Cursor) {
        val serviceIdColumnIndex = pendingActionCursor.getColumnIndex("service_id")
        val actionIdColumnIndex = pendingActionCursor.getColumnIndex("action_id")
        val actionDataColumnIndex = pendingActionCursor.getColumnIndex("action_data")

        val serviceId = pendingActionCursor.getLong(serviceIdColumnIndex)
        if (AppContainer.peekInstance().serviceManager.findService(serviceId) == null) {
            AppContainer.peekInstance().serviceManager.reload()
        }

        // The row's action_id becomes the timestamp. action_data must hold a JSON object, because
        // malformed text or a non-object value makes the Gson parse throw.
        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 8
    }

    override fun getId(): String {
        return "/pressreader/offline/create_collection"
    }
}
