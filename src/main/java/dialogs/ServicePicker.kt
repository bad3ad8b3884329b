package dialogs

import android.app.Activity
import android.app.AlertDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

/** Lets the user choose one of several accounts (services); the chosen one goes to the callback. */
object ServicePicker {
    @JvmStatic
    fun show(activity: Activity, services: List<Service>, callback: (Service) -> Unit) {
        val names = services.map { it.getLabel() }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.select_service)
            .setItems(names) { _, which -> callback(services[which]) }
            .show()
    }
}
