/*
 * Wraps PermissionUtils: asks an activity for POST_NOTIFICATIONS and checks any named permission
 * against the context given at construction.
 */
package notifications

import android.Manifest
import android.app.Activity
import android.content.Context

class NotificationPermission(private val context: Context) {

    fun requestPostNotifications(activity: Activity) {
        PermissionUtils.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
    }

    fun hasPermission(permission: String): Boolean {
        return PermissionUtils.hasPermission(context, permission)
    }
}
