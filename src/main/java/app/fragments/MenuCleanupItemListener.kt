/*
 * Menu item handler that closes the dropdown and opens a single-choice dialog of auto-cleanup
 * periods with the current setting preselected; the choice itself is applied by
 * AutoCleanupClickListener.
 */
package app.fragments

import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import app.settings2.CleanupOptions
import app.ui.DropdownPopup
import com.evsanor.zubeteandroid.R
import menu.MenuItem2

class MenuCleanupItemListener(val dialog: DropdownPopup, val fragment: MyLibrarySeeAllFragment) : MenuItem2.SelectListener {

    override fun onSelect(position: Int) {
        dialog.dismiss()
        val activity = fragment.getActivity()
        // If the fragment has no activity, nothing is shown, because the dialog needs the activity
        // as its context.
        if (activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Dark_Dialog_Alert)
            builder.setTitle(R.string.pref_cleanup)
            val cleanupOptions = CleanupOptions()
            val mUserPreferences = AppContainer.peekInstance().userPreferences
            val selectedDays = mUserPreferences.getAutoCleanupPeriod()
            val keepDays = cleanupOptions.keepDays
            // Item 0 stands for "never", so the matching period is shifted by one
            var selectedItem = 0
            // With keepDays [3, 7] and a stored 7, row 2 is preselected; a stored value not in the
            // list, including -1, leaves row 0 selected.
            for (index in keepDays.indices) {
                if (keepDays[index] == selectedDays) {
                    selectedItem = index + 1
                    break
                }
            }
            builder.setSingleChoiceItems(cleanupOptions.labels as Array<CharSequence>, selectedItem, AutoCleanupClickListener(cleanupOptions))
            builder.setNegativeButton(R.string.btn_cancel) { cancelled, _ -> cancelled.dismiss() }
            builder.show()
        }
    }
}
