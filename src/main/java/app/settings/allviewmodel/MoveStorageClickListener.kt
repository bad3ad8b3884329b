/*
 * Handles a pick from a storage list dialog: the list closes, and the chosen entry becomes the new
 * storage directory. If stored data is empty, the directory is set and the fragment's path
 * description refreshed at once. Otherwise a yes/no dialog asks whether to move files, and the
 * target is passed to FeedbackClickListener or ManageDevicesClickListener with the same extra
 * argument.
 */
package app.settings.allviewmodel

import adapters.StorageAdapter
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R
import app.auth2.FeedbackClickListener
import app.auth2.ManageDevicesClickListener

class MoveStorageClickListener(private val adapter: StorageAdapter, private val fragment: SettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()

        val storageItem = adapter.getItem(which)
        val item = storageItem.value
        if (item is StorageFileInfo) {
            // A cached entry is passed on as null instead of its file.
            val storage = if (item.isCached) {
                null
            } else {
                item.file
            }
            if (fragment.viewModel.settingsRepo.isStorageEmpty()) {
                fragment.viewModel.setStorageDirectory(storage)
                fragment.updateStoragePathDescription()
            } else fragment.activity
                ?.let {
                    val b = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    b.setTitle(R.string.data_storage_path)
                    b.setMessage("${fragment.getString(R.string.do_you_want_move_files)}\n${item.title}")
                    b.setPositiveButton(
                        R.string.btn_yes,
                        FeedbackClickListener(fragment, storage, 1)
                    )
                    b.setNegativeButton(
                        R.string.btn_no,
                        ManageDevicesClickListener(fragment, storage, 1)
                    )
                    b.create().show()
                }
        }
    }
}
