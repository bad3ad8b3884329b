/*
 * Models a queued request to delete one collection, keyed by its collection id. The new-request
 * constructor keeps the id in collectionId, which getId returns, and also writes it into the JSON
 * payload. A pending-action cursor row restores the id from action_on_item and the payload from
 * action_data instead.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class DeleteCollectionAction : JsonBackedRecord {
    lateinit var collectionId: String

    constructor(collectionId: String) {
        this.collectionId = collectionId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("collection_id", collectionId)
        payload = builder.body
    }

    constructor(pendingActionCursor: Cursor) {
        val serviceIdColumnIndex = pendingActionCursor.getColumnIndex("service_id")
        val actionIdColumnIndex = pendingActionCursor.getColumnIndex("action_id")
        val actionOnItemColumnIndex = pendingActionCursor.getColumnIndex("action_on_item")
        val actionDataColumnIndex = pendingActionCursor.getColumnIndex("action_data")

        val serviceId = pendingActionCursor.getLong(serviceIdColumnIndex)
        // An unknown service id triggers a service-list reload before the row's fields are read;
        // the lookup result is not otherwise used here.
        if (AppContainer.peekInstance().serviceManager.findService(serviceId) == null) {
            AppContainer.peekInstance().serviceManager.reload()
        }

        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        collectionId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 6
    }

    override fun getId(): String {
        return collectionId
    }
}
