/*
 * Dialog button handler that dismisses the dialog, then either moves the fragment's view animator
 * back to its previous child using the slide-right animations, or finishes the fragment when
 * finishOnBack is set.
 */
package authorization

import android.content.DialogInterface
import android.widget.ViewAnimator
import com.evsanor.zubeteandroid.R

internal class BackNavigationClickListener (private val fragment: AuthorizationFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (!fragment.viewModel.finishOnBack) {
            with(fragment.binding.animator) {
                setInAnimation(fragment.activity, R.anim.slide_right_in)
                setOutAnimation(fragment.activity, R.anim.slide_right_out)
                showPrevious()
            }
        } else {
            fragment.finish()
        }
    }
}
