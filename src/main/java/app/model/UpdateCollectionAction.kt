/*
 * Models a queued edit of a collection's title and public flag, keyed by collection id. The
 * new-request constructor keeps the id in collectionId and writes only title and is_public into
 * the payload, so getId carries the collection id. The cursor constructor restores the id from
 * action_on_item and the payload from action_data, after a service-list reload when the row's
 * service is unknown.
 */
package app.model

import android.database.Cursor
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class UpdateCollectionAction : JsonBackedRecord {
    lateinit var collectionId: String

    constructor(collectionId: String, title: String?, isPublic: Boolean) {
        this.collectionId = collectionId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("title", title)
        builder.body.addProperty("is_public", isPublic)
        payload = builder.body
    }

    /**
     * The cursor must be positioned on a row, and getColumnIndex returns -1 for any column the
     * query lacks.
     */
    constructor(pendingActionCursor: Cursor) {
        val serviceIdColumnIndex = pendingActionCursor.getColumnIndex("service_id")
        val actionIdColumnIndex = pendingActionCursor.getColumnIndex("action_id")
        val actionOnItemColumnIndex = pendingActionCursor.getColumnIndex("action_on_item")
        val actionDataColumnIndex = pendingActionCursor.getColumnIndex("action_data")

        val serviceId = pendingActionCursor.getLong(serviceIdColumnIndex)
        if (AppContainer.peekInstance().serviceManager.findService(serviceId) == null) {
            AppContainer.peekInstance().serviceManager.reload()
        }

        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        collectionId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 7
    }

    override fun getId(): String {
        return collectionId
    }
}
