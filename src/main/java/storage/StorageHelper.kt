package storage

import android.content.Context
import app.config.UserSettings
import app.settings.allviewmodel.StorageFileInfo
import com.evsanor.zubeteandroid.R

/** Lists where downloads can be kept: the app's own storage and each external storage directory. */
class StorageHelper(private val context: Context, private val userSettings: UserSettings) {

    /** One choice of the storage picker; [value] is its StorageFileInfo. */
    class StorageItem(val value: Any, val isCurrent: Boolean)

    fun getStorageItems(): List<StorageItem> {
        val current = userSettings.selectedDir
        val items = ArrayList<StorageItem>()
        items.add(StorageItem(StorageFileInfo(null, context.getString(R.string.default_storage), true), current == null))
        context.getExternalFilesDirs(null).filterNotNull().forEach { dir ->
            items.add(StorageItem(StorageFileInfo(dir, dir.absolutePath, false), dir == current))
        }
        return items
    }
}
