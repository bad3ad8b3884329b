/*
 * save maps a Service's fields onto the services table's columns and writes them with an update
 * first and an insert second; update is the same call. updateUserInfo changes only the display
 * name of the row with the given id. Each method does nothing when no database is returned.
 */
package lh

import android.content.ContentValues
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/** Writes services back to the services table that ServiceManager reads them from. */
object ServiceRepository {

    /** Updates the service's row, or inserts it (and takes the new id) when it has none yet. */
    @JvmStatic
    fun save(service: Service) {
        val db = AppContainer.peekInstance().databaseHelper.database ?: return
        val values = ContentValues().apply {
            put("name", service.getName())
            put("display_name", service.displayName)
            put("client_name", service.title)
            put("url", service.subtitle)
            put("application_url", service.description)
            put("user_name", service.userName)
            put("activation_number", service.password)
            put("activation_type", if (service.accountType == Service.AccountType.RegisteredUser) 1 else 0)
            // If reading the activation id throws, the column is left out, so an update keeps the
            // stored value.
            runCatching { service.getActivationId() }.getOrNull()?.let { put("activation_id", it) }
            put("online_view_url", service.email)
            put("logon_name", service.fallbackName)
            put("full_name", service.preferredName)
            put("photo_url", service.token)
            put("account_number", service.updatedTime)
            put("user_info", service.userInfo?.toJson()?.toString())
        }
        // Zero rows updated means no row has this id yet, as for a service never saved. The insert
        // then lets the database assign the id, while -1 leaves serviceId unchanged.
        val updated = db.update("services", values, "id=?", arrayOf(service.serviceId.toString()))
        if (updated == 0) {
            val id = db.insert("services", null, values)
            if (id != -1L) service.serviceId = id
        }
    }

    @JvmStatic
    fun update(service: Service) = save(service)

    @JvmStatic
    fun updateUserInfo(serviceId: Long, displayName: String?) {
        val db = AppContainer.peekInstance().databaseHelper.database ?: return
        db.update("services", ContentValues().apply { put("display_name", displayName) }, "id=?", arrayOf(serviceId.toString()))
    }
}
