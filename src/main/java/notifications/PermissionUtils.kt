package notifications

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks and requests. */
object PermissionUtils {
    const val REQUEST_CODE = 1

    private const val PREFS_REQUESTED = "permission_requests"

    private fun wasRequested(context: Context, permission: String): Boolean =
        context.getSharedPreferences(PREFS_REQUESTED, Context.MODE_PRIVATE).getBoolean(permission, false)

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    @JvmStatic
    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /** Requested before, denied, and the platform no longer shows a rationale: only the app settings can grant it. */
    @JvmStatic
    fun isPermanentlyDenied(activity: Activity, permission: String): Boolean =
        wasRequested(activity, permission) &&
            !hasPermission(activity, permission) && !shouldShowRationale(activity, permission)

    /** Asks for the permission when it is missing; true when a request was sent. */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String): Boolean {
        if (hasPermission(activity, permission)) return false
        activity.getSharedPreferences(PREFS_REQUESTED, Context.MODE_PRIVATE)
            .edit().putBoolean(permission, true).apply()
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        return true
    }
}
