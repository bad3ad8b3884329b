/*
 * A view callback that sets the list's top padding and adds a GridSpacingDecoration listing
 * PublicationsHeaderView in its extraSpaceExcludedClasses.
 */
package app.details.observers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import decoration.GridSpacingDecoration

class HeaderPaddingAction(val recyclerView: RecyclerView, val topPadding: Int, val spacing: Int) : (View) -> Unit{
    override fun invoke(view: View) {
        recyclerView.setPadding(recyclerView.paddingLeft, topPadding, recyclerView.paddingRight, recyclerView.paddingBottom)
        // Each call adds a new decoration, so running the action twice stacks two spacings.
        recyclerView.addItemDecoration(GridSpacingDecoration(spacing)
                .apply {
                    extraSpaceExcludedClasses = arrayListOf<Class<out View>>(
                            PublicationsHeaderView::class.java
                    )
                })
    }
}
