/*
 * Dialog click handler for two screens. In mode 0 the first click that finds the shared handled
 * flag unset dismisses the dialog and opens feedback for the presenter's context, and later clicks
 * do nothing. In any other mode it switches the settings storage directory, updates the path shown
 * and moves the old directory's content on an IO coroutine in the view model's scope.
 */
package app.auth2

import android.content.DialogInterface
import app.account.ValueHolder
import feedback.Feedback
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings.allviewmodel.SettingsFragment
import java.io.File

/**
 * Mode 0 expects an AuthorizationPresenter target with a shared ValueHolder<Boolean> payload. Any
 * other mode expects a SettingsFragment target with a File payload.
 */
class FeedbackClickListener : DialogInterface.OnClickListener {

    constructor(target: Any, payload: Any?, mode: Int) : super() {
        this.mode = mode
        this.target = target
        this.payload = payload
    }


    @Suppress("UNCHECKED_CAST")
    public override fun onClick(dialog: DialogInterface, which: Int) {
        when (this.mode) {
            0 -> {

                val presenter = this.target as AuthorizationPresenter
                val handled = this.payload as ValueHolder<Boolean>

                if (!handled.value) {
                    handled.value = true
                    dialog.dismiss()
                    Feedback.send(presenter.context, null)
                }

            }
            else -> {

                // Read before setStorageDirectory so it still names the old location.
                val previousDirectory: File? = ((this.target) as SettingsFragment).viewModel.settingsRepo.storageDirectory()
                ((this.target) as SettingsFragment).viewModel.setStorageDirectory((this.payload) as File?)
                ((this.target) as SettingsFragment).updateStoragePathDescription()
                val viewModel = ((this.target) as SettingsFragment).viewModel
                // moves the content to the new directory in the background
                val newDirectory = (this.payload) as File?
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // Moves only when both directories are set, differ and the old one exists;
                    // existing files are overwritten, and the old directory is deleted only after
                    // the copy returns without throwing.
                    if (previousDirectory != null && newDirectory != null && previousDirectory != newDirectory && previousDirectory.exists()) {
                        previousDirectory.copyRecursively(newDirectory, true)
                        previousDirectory.deleteRecursively()
                    }
                }
                // Dismisses at once, without waiting for the background copy.
                dialog.dismiss()
            }
        }
    }


    val mode: Int

    val target: Any

    val payload: Any?

}
