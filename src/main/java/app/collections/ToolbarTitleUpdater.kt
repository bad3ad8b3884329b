/*
 * Fills the toolbar title from a loaded publication, but only while the selected collection has no
 * name; a resource without data, or a missing title view, leaves the toolbar unchanged.
 */
package app.collections

import android.widget.TextView
import app.account.Resource
import app.feed.adapter.ArticlePreviewBinder
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R

class ToolbarTitleUpdater(private val owner: CollectionsBaseFragment) : (Resource<Publication>?) -> Unit {
    override fun invoke(resource: Resource<Publication>?) {
        val publication2 = resource?.getData() ?: return
        val name = owner.viewModel.selectedCollection?.name
        if (name == null || name.isEmpty()) {
            val titleView = owner.toolbar?.findViewById<TextView>(R.id.toolbar_title)
            if (titleView != null) {
                ArticlePreviewBinder.bindTitle(owner.subscription, publication2, titleView)
            }
        }
    }
}
