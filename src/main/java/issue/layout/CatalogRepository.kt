package issue.layout

import android.sax.StartElementListener
import org.xml.sax.Attributes

/**
 * The start of the layout's issue element: its right-to-left attribute, when present, sets the
 * layout's reading direction over the library item's.
 */
class CatalogRepository(@JvmField val layout: IssueLayout, @JvmField val kind: Int) : StartElementListener {
  override fun start(attributes: Attributes) {
    val rtl = attributes.getValue("right-to-left") ?: return
    layout.rightToLeft = rtl == "1" || rtl.equals("true", ignoreCase = true)
  }
}
