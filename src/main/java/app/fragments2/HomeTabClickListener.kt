/*
 * Forwards a click to the owner's router, which opens the More screen from the given fragment.
 */
package app.fragments2

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

internal class HomeTabClickListener(
  private val owner: NavBarBuilder,
  private val fragment: RouterFragment?
) : View.OnClickListener {

  override fun onClick(v: View?) {
    owner.navigation.openMore(fragment)
  }
}
