/*
 * Runs once the toolbar is laid out and sets the list's top offset to
 * publications_start_section_spacing in pixels; with no list view nothing changes.
 */
package app.details.observers

import android.view.View
import com.evsanor.zubeteandroid.R

class TopOffsetLambda(private val publicationsFragment: PublicationsListFragment)
    : (View) -> Unit {

    override fun invoke(toolbar: View) {
        val spacing = toolbar.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        publicationsFragment.listView?.setTopOffset(spacing)
    }
}
