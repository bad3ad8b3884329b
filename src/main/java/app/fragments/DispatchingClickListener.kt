/*
 * One click listener whose action is picked by the integer kind given at construction. On each
 * click the two untyped arguments are cast to the types that kind needs. Kind 2 opens an article
 * image gallery, 1 opens the default newsfeed, 0 triggers try-for-free and dismisses a dialog, and
 * any other value handles a share click.
 */
package app.fragments

import android.app.Dialog
import android.view.View
import app.fragments2.NavBarBuilder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import issue.layout.ArticleLayout

class DispatchingClickListener : View.OnClickListener {
    private val first: Any
    private val second: Any
    private val kind: Int

    constructor(first: Any, second: Any, kind: Int) {
        this.first = first
        this.second = second
        this.kind = kind
    }

    /**
     * The casts are checked only at click time, so arguments that do not match the kind throw
     * ClassCastException on click rather than at construction.
     */
    override fun onClick(v: View) {
        when(kind) {
            2 -> {
                ((first as ArticleDetailsView).showImageGallery(second as ArticleLayout))
            }
            1 -> (first as NavBarBuilder).navigation.openNewsfeedDefault(second as RouterFragment)
            0 -> {
                val listener = (first as SplashFragment2).listener
                // The dialog is dismissed whether or not a listener is set.
                if (listener != null)
                    listener.onTryForFree()
                (second as Dialog).dismiss()
            }
            else -> ArticleToolsBlock.handleShareClick((first as ArticleToolsBlock), (second as ArticleToolsBlock.Listener))
        }
    }
}
