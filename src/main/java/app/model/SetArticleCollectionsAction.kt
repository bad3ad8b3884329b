/*
 * Models a queued replacement of the set of collections an article belongs to. The constructor
 * splits the given collections into those referenced by id and those referenced by offline id, and
 * stores each group as a comma-joined string in the JSON payload. The cursor constructor restores
 * the article id from action_on_item and the payload from action_data, reloading the service list
 * first when the row's service is unknown.
 */
package app.model

import android.database.Cursor
import android.text.TextUtils
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.di4.AppContainer
import json.JsonUtils

class SetArticleCollectionsAction : JsonBackedRecord {
    lateinit var articleId: String

    constructor(articleId: String, collections: Set<Collection>) {
        this.articleId = articleId
        // Hash sets drop duplicate ids, and the joined order follows set iteration rather than the
        // input order.
        val onlineCollectionIds = HashSet<String>()
        val offlineCollectionIds = HashSet<String>()
        for (collection in collections) {
            // An offline id of -1 means the collection is referenced by its regular id
            if (collection.offlineId == -1L) {
                onlineCollectionIds.add(collection.id)
            } else {
                offlineCollectionIds.add(collection.offlineId.toString())
            }
        }

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("article_id", articleId)
        // A collection with offline id -1 and id "12" plus one with offline id 5 give collections
        // "12" and offline_collections "5". An empty input set gives two empty strings.
        builder.body.addProperty("collections", TextUtils.join(",", onlineCollectionIds))
        builder.body.addProperty("offline_collections", TextUtils.join(",", offlineCollectionIds))
        payload = builder.body
    }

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
        articleId = pendingActionCursor.getString(actionOnItemColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
    }

    override fun getType(): Int {
        return 5
    }

    override fun getId(): String {
        return articleId
    }
}
