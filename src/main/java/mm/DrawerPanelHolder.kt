package mm

import android.view.View

/** The navigation panel the reader puts in its side drawer, and the side it opens from. */
class DrawerPanelHolder(@JvmField val view: View, @JvmField val isRightToLeft: Boolean)
