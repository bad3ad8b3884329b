/*
 * At the start of a link element, stores its type and target attributes in shared references that
 * the end listener later reads. Null attributes or a missing attribute throw here.
 */
package issue.layout

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class LinkStartListener(private val type: Ref.ObjectRef<String>,
                        private val target: Ref.ObjectRef<String>) : StartElementListener {
  override fun start(attributes: Attributes?) {
    val typeValue: String = attributes!!.getValue("type")
    type.element = typeValue
    val targetValue: String = attributes.getValue("target")
    target.element = targetValue
  }
}
