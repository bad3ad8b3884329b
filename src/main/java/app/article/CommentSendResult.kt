package app.article

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject

/** The server's answer to a posted comment: the comment as the server stored it. */
class CommentSendResult {
    var service: Service? = null
    var comment: Comment? = null

    fun parse(service: Service, json: JsonObject) {
        this.service = service
        comment = Comment(json)
    }
}
