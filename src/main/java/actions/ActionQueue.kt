package actions

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.account.NetworkUtils
import app.di4.AppContainer
import app.model.CreateCollectionAction
import app.model.CreatePostAction
import app.model.DeleteCollectionAction
import app.model.JsonBackedRecord
import app.model.ReportPostAction
import app.model.SendCommentAction
import app.model.SetArticleCollectionsAction
import app.model.UpdateCollectionAction
import app.model.VoteArticleAction
import app.model.VotePostAction
import com.evsanor.pressreader.android.core.Service

/**
 * The queue of user actions (comments, votes, reports, collection changes) kept in the
 * offline_actions table until they reach the server. Each row is keyed by its action id, the time
 * it was queued, which is also the action's offline id.
 */
object ActionQueue {
    private const val TABLE = "offline_actions"

    private fun database(): SQLiteDatabase {
        val db = AppContainer.peekInstance().databaseHelper.getDatabase()!!
        db.execSQL("create table if not exists $TABLE (action_id integer primary key, service_id integer," +
                " action_type integer, action_on_item text, action_data text)")
        return db
    }

    private fun save(serviceId: Long, action: JsonBackedRecord, id: Long): Long {
        action.timestamp = id
        val values = ContentValues()
        values.put("action_id", id)
        values.put("service_id", serviceId)
        values.put("action_type", action.type)
        values.put("action_on_item", action.id)
        values.put("action_data", action.payload.toString())
        database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return id
    }

    private fun newId(): Long {
        val db = database()
        var id = System.currentTimeMillis()
        db.rawQuery("select max(action_id) from $TABLE", null).use { c ->
            if (c.moveToFirst() && !c.isNull(0) && c.getLong(0) >= id) id = c.getLong(0) + 1
        }
        return id
    }

    @JvmStatic
    fun enqueue(service: Service, action: JsonBackedRecord): Long =
        save(service.serviceId, action, newId()).also { if (NetworkUtils.isConnected()) send(service) }

    /**
     * Online, sends the service's queued actions that name their server method (comments: PostComment,
     * EditComment) to articlecomments/<method>, dropping each once the server takes it (open threads then
     * reload, reading the comment with the id the server gave it); a failed one stays queued.
     */
    @JvmStatic
    fun send(service: Service) {
        val queued = ArrayList<Pair<Long, com.google.gson.JsonObject>>()
        database().rawQuery("select action_id, action_data from $TABLE where service_id=? order by action_id",
            arrayOf(service.serviceId.toString())).use { c ->
            while (c.moveToNext()) queued.add(c.getLong(0) to com.google.gson.JsonParser.parseString(c.getString(1)).asJsonObject)
        }
        for ((id, payload) in queued) {
            val method = payload.get("method")?.takeIf { it.isJsonPrimitive }?.asString ?: continue
            val request = com.evsanor.pressreader.android.core.net.RestRequest(service, "articlecomments/$method")
            request.setBody(payload)
            try {
                request.post().blockingGet()
                delete(service, id)
                on.EventBus.post(comments.CommentEvent())
            } catch (e: Exception) {
                logging.Logger.logError(e)
            }
        }
    }

    @JvmStatic
    fun enqueueWithId(service: Service, action: JsonBackedRecord, id: Long): Long = save(service.serviceId, action, id)

    /** Queues an action that depends on another queued one, for the same service as that one. */
    @JvmStatic
    fun enqueueOffline(action: JsonBackedRecord, parentOfflineId: Long): Long {
        var serviceId = 0L
        database().rawQuery("select service_id from $TABLE where action_id=?", arrayOf(parentOfflineId.toString())).use { c ->
            if (c.moveToFirst()) serviceId = c.getLong(0)
        }
        return save(serviceId, action, newId())
    }

    /** The queued action of the same kind on the same item for this service, or null. */
    @JvmStatic
    fun find(action: JsonBackedRecord, service: Service): JsonBackedRecord? {
        database().rawQuery("select * from $TABLE where service_id=? and action_type=? and action_on_item=?",
            arrayOf(service.serviceId.toString(), action.type.toString(), action.id)).use { c ->
            return if (c.moveToFirst()) readAction(action.type, c) else null
        }
    }

    /** The row of the queued action of the same kind on the same item for this service; the caller closes it. */
    @JvmStatic
    fun find(service: Service, action: JsonBackedRecord): Cursor =
        database().rawQuery("select * from $TABLE where service_id=? and action_type=? and action_on_item=?",
            arrayOf(service.serviceId.toString(), action.type.toString(), action.id))

    /** Drops the queued action with this offline id, so it never reaches the server. */
    @JvmStatic
    fun delete(service: Service?, offlineId: Long) {
        database().delete(TABLE, "action_id=?", arrayOf(offlineId.toString()))
    }

    @JvmStatic
    fun findAction(action: JsonBackedRecord, service: Service): JsonBackedRecord? = find(action, service)

    @JvmStatic
    fun updateAction(service: Service, action: JsonBackedRecord, id: Long): Long = save(service.serviceId, action, id)

    /** Replaces the data of the queued action with this offline id. */
    @JvmStatic
    fun applyUpdate(action: JsonBackedRecord, offlineId: Long) {
        val values = ContentValues()
        values.put("action_data", action.payload.toString())
        database().update(TABLE, values, "action_id=?", arrayOf(offlineId.toString()))
    }

    @JvmStatic
    fun readAction(type: Int, cursor: Cursor): JsonBackedRecord = when (type) {
        0 -> VoteArticleAction(cursor)
        1 -> VotePostAction(cursor)
        2 -> ReportPostAction(cursor)
        3 -> CreatePostAction(cursor)
        4 -> SendCommentAction(cursor)
        5 -> SetArticleCollectionsAction(cursor)
        6 -> DeleteCollectionAction(cursor)
        7 -> UpdateCollectionAction(cursor)
        8 -> CreateCollectionAction(cursor)
        else -> throw IllegalArgumentException("Unknown action type $type")
    }
}
