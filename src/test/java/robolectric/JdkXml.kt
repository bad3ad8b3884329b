/*
 * Shadows the three parse overloads of android.util.Xml. Each one goes to a single JDK SAX parse
 * that feeds the given ContentHandler.
 */
package robolectric

import android.util.Xml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

/** Robolectric has no native Expat behind android.util.Xml.parse: the JDK's SAX parser stands in (robolectric.properties). */
@Implements(Xml::class)
class JdkXml {
    companion object {
        /**
         * Each call creates a new factory and parser, so parses share no parser state. Namespace
         * awareness makes the parser report namespace URIs and local names to the handler's
         * element callbacks.
         */
        private fun parse(source: InputSource, handler: ContentHandler) =
            SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
                .apply { contentHandler = handler }.parse(source)

        /**
         * JvmStatic makes these real static methods, matching the static Xml methods that
         * Robolectric swaps in.
         */
        @JvmStatic @Implementation
        fun parse(xml: String, handler: ContentHandler) = parse(InputSource(StringReader(xml)), handler)

        @JvmStatic @Implementation
        fun parse(reader: java.io.Reader, handler: ContentHandler) = parse(InputSource(reader), handler)

        @JvmStatic @Implementation
        fun parse(input: InputStream, encoding: Xml.Encoding, handler: ContentHandler) = parse(InputSource(input), handler)
    }
}
