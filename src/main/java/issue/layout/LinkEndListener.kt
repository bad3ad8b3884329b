/*
 * At the end of a link element, builds a Link from the type and target captured by the start
 * listener and a copy of the collected rectangles. It then clears the shared rectangle list for
 * the next link, which is why the copy is needed.
 */
package issue.layout

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref

class LinkEndListener(private val builder: Link.LinkBuilder,
                      private var type: Ref.ObjectRef<String>,
                      private var target: Ref.ObjectRef<String>,
                      private val rects: MutableList<PageRect>)
  : EndElementListener {

  override fun end() {
    builder.links.add(Link(type.element,
        target.element,
        ArrayList(rects)))
    rects.clear()
  }
}
