/*
 * Dispatches view clicks by kind: kind 0 shows the article toolbars, kind 1 opens an image picker
 * for a comment, and any other kind forwards the click to a download progress view's model.
 */
package app.article2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.zubeteandroid.R
import app.navigation.BaseRouter

// kind tells which kind of view the target is
class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
	override fun onClick(v: View) {
		when (kind) {
			0 -> { val c0 = target as ArticleFragment; c0.showToolbars() }
			1 -> { val c1 = target as AddCommentView
    if (c1.canSend()) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = "android.intent.action.PICK"
        intent.putExtra("return-data", true)
        try {
            // A null activity makes the !! throw; that is caught below just like a missing picker
            // app, and both log and show a short failure toast.
            BaseRouter.getActivity(c1.context)!!.startActivityForResult(intent, 30001)
        } catch (e: ActivityNotFoundException) {
            timber.log.Timber.e(e)
            Toast.makeText(c1.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
        } catch (e: NullPointerException) {
            timber.log.Timber.e(e)
            Toast.makeText(c1.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
        }
    }
 }
			else -> { val c2 = target as DownloadProgressView
    // The action runs only when the model, the host activity and the current item state are all
    // present; otherwise the click does nothing.
    c2.model?.let { model ->
        BaseRouter.getHostActivity(c2.context)?.let { activity ->
            model.itemState.value?.let { item ->
                model.onAction(activity, v, item)
            }
        }
    } }
		}
	}
}
