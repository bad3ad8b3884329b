/*
 * Models a queued comment on an article, which may be a reply and may carry attachments. The first
 * constructor writes method, issue, article, subject and text into the JSON payload, then adds a
 * parent reference and an attachment string. The cursor constructor restores the payload from
 * action_data and takes articleId from the payload's article_id through articleId0, since it reads
 * no action_on_item column.
 */
package app.model

import android.database.Cursor
import app.article.Comment
import app.article.MediaArtifact
import com.google.gson.JsonParser
import app.di4.AppContainer
import json.JsonUtils

class SendCommentAction : JsonBackedRecord {
    lateinit var articleId: String

    constructor(method: String?, issueId: String?, parentComment: Comment?, articleId: String, subject: String?, text: String?, attachments: ArrayList<MediaArtifact>?) {
        this.articleId = articleId

        val builder = JsonUtils.JsonBodyBuilder()
        builder.body.addProperty("method", method)
        builder.body.addProperty("issue_id", issueId)
        builder.body.addProperty("article_id", articleId)
        builder.body.addProperty("subject", subject)
        builder.body.addProperty("text", text)
        val body = builder.body
        payload = body

        // A parent with a server id is referenced by parent_comment_id, a parent without one falls
        // back to its offlineId, and no parent adds neither key.
        if (parentComment != null && parentComment.id != null) {
            body.addProperty("parent_comment_id", parentComment.id)
        } else if (parentComment != null) {
            body.addProperty("offline_parent_comment_id", parentComment.offlineId)
        }

        // Builds one query-style string with a leading ampersand. For example, artifacts with ids
        // 11 and 12 give "&fileIds=11&fileIds=12". A null or empty list adds no attachments key at
        // all.
        if (attachments != null && attachments.size > 0) {
            var ids: String = ""
            for (data in attachments) {
                ids = StringBuilder().append(ids).append("&fileIds=").append(data.artifactId).toString()
            }
            body.addProperty("attachments", ids)
        }
    }

    /**
     * Reads article_id from the current payload on each access, passing an empty string as the
     * default.
     */
    val articleId0: String?
        get() = JsonUtils.getStringOrDefault(payload, "article_id", "")

    constructor(pendingActionCursor: Cursor) {
        val serviceIdColumnIndex = pendingActionCursor.getColumnIndex("service_id")
        val actionIdColumnIndex = pendingActionCursor.getColumnIndex("action_id")
        val actionDataColumnIndex = pendingActionCursor.getColumnIndex("action_data")

        val serviceId = pendingActionCursor.getLong(serviceIdColumnIndex)
        if (AppContainer.peekInstance().serviceManager.findService(serviceId) == null) {
            AppContainer.peekInstance().serviceManager.reload()
        }

        timestamp = pendingActionCursor.getLong(actionIdColumnIndex)
        payload = JsonParser().parse(pendingActionCursor.getString(actionDataColumnIndex)).asJsonObject
        articleId = articleId0!!
    }

    override fun getType(): Int {
        return 4
    }

    override fun getId(): String {
        return articleId
    }
}
