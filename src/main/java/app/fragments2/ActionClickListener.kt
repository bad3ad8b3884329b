/*
 * Handles a click by running one of two actions chosen by the integer kind, casting the untyped
 * target and payload to the types that action needs.
 */
package app.fragments2

import android.view.View
import issue.layout.Link
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

class ActionClickListener constructor(
  private val target: Any?,
  private val payload: Any?,
  private val kind: Int
) :
  View.OnClickListener {

  // kind 0 opens the library, any other kind opens the article link's url
  override fun onClick(v: View?) {
    // If the target or payload does not have the type its kind expects, the cast throws
    // ClassCastException when the view is clicked, not when the listener is built.
    when (kind) {
      0 -> (target as NavBarBuilder).navigation.openLibrary(payload as RouterFragment?)
      else -> (target as ArticleDetailsView).let { view ->
        val fragment = payload as Link

        ArticleDetailsView.getPageControllerOf(view).launchExternalBrowser(view.context, fragment.url)
      }
    }
  }
}
