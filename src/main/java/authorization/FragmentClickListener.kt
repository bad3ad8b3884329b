/*
 * Sends a click to one of three fragment behaviours chosen by kind, casting the held fragment to
 * the type that branch expects. Kind 0 finishes the email consent step, kind 1 sets up the PDF
 * gesture controller on the clicked view, and any other kind asks a web viewer fragment to close.
 */
package authorization

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import app.obdeto.ArticleFlowTextViewFragment

class FragmentClickListener(
    private val fragment: Fragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                fragment as EmailConsentFragment
                with(EmailConsentFragment) {
                    val target = (fragment.targetBaseFragment as? EmailConsentFragment.Callback)
                    // The callback is read first, and onComplete runs only after the OK result is
                    // delivered; a target that is not a Callback is skipped.
                    fragment.deliverResult(Activity.RESULT_OK, null)
                    target?.onComplete()
                }
            }
            1 -> {
                fragment as ArticleFlowTextViewFragment
                val contentContainerLocationOnScreen = IntArray(2)
                val isTextMode = fragment.isTextModeEnabled()
                // v is force-unwrapped, so a null view throws here.
                v!!.getLocationOnScreen(contentContainerLocationOnScreen)
                val gestureController = fragment.pdfDocumentController.value
                gestureController.bindView(v)
                // Zoom and pan are turned off while swipe stays on, and text mode is written to
                // the state before setTextMode applies it.
                gestureController.state.pinchZoomEnabled = false
                gestureController.state.panEnabled = false
                gestureController.state.swipeEnabled = true
                gestureController.state.textMode = isTextMode
                gestureController.setTextMode(isTextMode)
            }
            else -> {
                fragment as KymWebViewerFragment
                fragment.handleCloseClick(v!!)
            }
        }
    }
}
