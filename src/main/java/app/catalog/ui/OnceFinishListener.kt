/*
 * Handles a dialog button click by finishing the fragment with a cancelled result at most once.
 * The shared flag holder turns every later click into a no-op, including clicks from any listener
 * that shares the holder.
 */
package app.catalog.ui

import android.app.Activity
import android.content.DialogInterface
import app.account.ValueHolder
import com.evsanor.pressreader.android.ui.OrderFragment

internal class OnceFinishListener(
    private val flag: ValueHolder<Boolean>,
    private val activity: OrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (!flag.value) {
            flag.value = true
            di.dismiss()
            activity.finish(Activity.RESULT_CANCELED, null)
        }
    }
}
