package app.catalog4

import android.sax.StartElementListener
import app.account.ValueHolder
import org.xml.sax.Attributes

/** Keeps the name of a config string element, for the end listener that stores its text. */
class ConfigStartElementListener(private val holder: ValueHolder<Any?>) : StartElementListener {
    override fun start(attributes: Attributes) {
        holder.value = attributes.getValue("name")
    }
}
