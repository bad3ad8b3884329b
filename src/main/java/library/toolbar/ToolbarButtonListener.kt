/*
 * Click handler for the library toolbar's delete button. It shows a yes/no confirmation dialog
 * whose Yes runs DeleteConfirmListener on the view model's selection, while No only dismisses.
 */
package library.toolbar

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.zubeteandroid.R
import app.dialog3.DismissClickListener
import app.library2.MyLibraryViewModel

class ToolbarButtonListener(val toolbar: ToolbarActionsView,
                            val model: MyLibraryViewModel) : View.OnClickListener {
    override fun onClick(view: View) {
        AlertDialog.Builder(toolbar.context, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
            setTitle(R.string.confirmation)
            setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
            // Nothing is deleted until Yes is pressed; the dialog is built from the toolbar's
            // context.
            setPositiveButton(R.string.btn_yes, DeleteConfirmListener(model))
            setNegativeButton(R.string.btn_no, DismissClickListener.DISMISS_ACTION)
            show()
        }
    }
}
