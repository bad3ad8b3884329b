package app.comments

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/** Drops a comment still waiting in the offline queue, so it is never sent. */
object CommentRemover {
    @JvmStatic
    fun remove(service: Service, offlineId: Long) {
        AppContainer.peekInstance().databaseHelper.getDatabase()?.delete(
            "offline_actions", "action_id=? and service_id=?",
            arrayOf(offlineId.toString(), service.serviceId.toString()))
    }
}
