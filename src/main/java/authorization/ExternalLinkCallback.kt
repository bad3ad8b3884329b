/*
 * Serves two roles, depending on what target holds: as a retry callback it finishes an
 * AuthorizationFragment, and as a link-click listener it asks the user to confirm before opening
 * the link in an external browser.
 */
package authorization

import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R
import app.account.BasePresenter
import app.di4.AppContainer
import app.text.ClickableLinkMovementMethod
import app.seltanix.collections.CommentThreadAdapter

class ExternalLinkCallback(private val target: Any): BasePresenter.OnRetryCallback, ClickableLinkMovementMethod.OnLinkClickListener {
    override fun onRetry() {
        // Throws ClassCastException unless target is an AuthorizationFragment; onLinkClick instead
        // needs a comment view holder.
        val fragment = target as AuthorizationFragment
        fragment.finish()
    }

    override fun onLinkClick(url: String?) {
        val holder = target as CommentThreadAdapter.CommentViewHolder
        val builder = AlertDialog.Builder(holder.itemView.context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        builder.setTitle(R.string.app_name)
        builder.setMessage(holder.itemView.context.getString(R.string.navigate_external_link, url))
        builder.setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }
        // Only Yes opens the browser, using the holder's context and the clicked url; No just
        // dismisses the dialog.
        builder.setPositiveButton(R.string.btn_yes) { _, _ -> AppContainer.peekInstance().pageController.launchExternalBrowser(holder.itemView.context, url) }
        builder.show()
    }
}
