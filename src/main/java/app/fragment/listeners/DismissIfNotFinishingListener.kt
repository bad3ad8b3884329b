/*
 * Dismisses the clicked dialog unless the owner fragment's activity is finishing; a null activity
 * still counts as not finishing.
 */
package app.fragment.listeners

import android.content.DialogInterface

class DismissIfNotFinishingListener(
    private val owner: MoreFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        with(owner) {
            if (activity?.isFinishing != true) {
                di.dismiss()
            }
        }
    }
}
