/*
 * Dispatches one click handler by a numeric type. Type 0 closes the premium confirmation fragment
 * and starts a download when allowed. Any other type opens a dialog that asks for a video URL for
 * a comment view. The wrapped object is cast according to the type, so it must match the type it
 * was created with.
 */
package app.billing2

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import app.input.EditTextConfirmListener
import app.account.DismissListener

class OptionClickListener(private val any: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Unlike the confirm listener, this path does not check whether a download already
                // started, and it passes true rather than false to startDownload.
                val appearanceFragment = any as PremiumConfirmationFragment
                with(appearanceFragment) {
                    var activity = activityAsBase
                    dismiss()
                    if (viewModel.canDownload()) {
                        startDownload(activity, true)
                    }
                }
            }
            else -> {
                val gridColumnOptionsDialog = any as AddCommentView
                // The click does nothing when the comment view does not allow video URLs.
                if (gridColumnOptionsDialog.isVideoUrlAllowed) {
                    val context = gridColumnOptionsDialog.context
                    AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                        setTitle(AppContainer.instance.context.resources.getString(R.string.add_video))
                        setView(R.layout.article_comments_add_video_url)
                        val root = LayoutInflater.from(context)
                            .inflate(
                                R.layout.article_comments_add_video_url,
                                null,
                                false
                            )
                        // Replaces the layout resource set above with this inflated view, so the
                        // EditText looked up below is the one the dialog actually shows.
                        this.setView(root)
                        val videoUrl = root.findViewById<EditText>(R.id.comments_video_url)
                        // The callback hands the URL it receives to the comment view's
                        // setVideoUrl.
                        setPositiveButton(android.R.string.ok, EditTextConfirmListener({ url ->
                            gridColumnOptionsDialog.setVideoUrl(url)
                        }, videoUrl))
                        setNegativeButton(android.R.string.cancel, DismissListener.INSTANCE_ZERO)
                        show()
                    }
                }
            }
        }
    }
}
