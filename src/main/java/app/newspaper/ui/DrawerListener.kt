package app.newspaper.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.drawerlayout.widget.DrawerLayout

/** The reader's drawer: once it closes, the soft keyboard that its panel's search may have opened goes too. */
class DrawerListener : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        drawerView.findFocus()?.clearFocus()
        val input = drawerView.context.getSystemService(InputMethodManager::class.java)
        input?.hideSoftInputFromWindow(drawerView.windowToken, 0)
    }
}
