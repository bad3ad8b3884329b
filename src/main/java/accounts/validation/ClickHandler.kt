/*
 * A single click listener that picks its action from the integer kind given at construction and
 * casts the stored target to the type that kind expects, so pairing a kind with a target of
 * another type throws ClassCastException on click.
 */
package accounts.validation

import android.view.View
import app.auth.AuthDialog
import app.collections.CollectionsBaseFragment
import app.events.ToolbarItem.ToolbarAction
import app.pageloader.SectionAdapter
import app.pageloader.SectionViewHolder
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.zubeteandroid.R

class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> (this.target as ChangePasswordView).listener.close()
            1 -> {
                val toolbar = this.target as PageViewToolbar
                toolbar.postAction(ToolbarAction.More, toolbar.findViewById(R.id.tools_more))
            }
            2 -> (this.target as CollectionsBaseFragment).routerFragment?.handleBack()
            // The clicked view's tag is passed as the holder, so a view with no tag passes null.
            3 -> (this.target as SectionAdapter).onSectionSelected(view.tag as SectionViewHolder?)
            else -> {
                val dialog = this.target as AuthDialog
                dialog.callback.onCancel()
                dialog.dismiss()
            }
        }
    }
}
