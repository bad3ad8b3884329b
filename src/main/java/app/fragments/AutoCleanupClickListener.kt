/*
 * Applies a choice from the auto-cleanup dialog by saving the chosen retention period and then
 * running a library cleanup.
 */
package app.fragments

import android.content.DialogInterface
import app.di4.AppContainer
import app.settings2.CleanupOptions

class AutoCleanupClickListener(val cleanupOptions: CleanupOptions) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Row 0 saves -1; any other row reads keepDays one place earlier, so row 2 saves
        // keepDays[1].
        val days = if (which == 0) -1 else cleanupOptions.keepDays[which - 1]

        val mUserPreferences = AppContainer.peekInstance().userPreferences
        mUserPreferences.setAutoCleanupPeriod(days)
        AppContainer.peekInstance().libraryManager.runCleanup()
    }
}
