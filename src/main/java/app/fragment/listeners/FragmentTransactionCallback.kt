/*
 * Three-argument callback that ignores its fragment manager, fragment and context, and only calls
 * owner.updateTabHighlight with the view stored at construction.
 */
package app.fragment.listeners

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentTransactionCallback(
    private val owner: MoreFragment,
    private val view: View
) : (FragmentManager, Fragment, Context) -> Unit {
    override fun invoke(p1: FragmentManager, p2: Fragment, p3: Context) {
        owner.updateTabHighlight(view)
    }
}
