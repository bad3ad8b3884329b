/*
 * Checks that `AccountDeviceListener`, attached to the activation element of an Android SAX tree,
 * adds one `AccountDevice` per activation to the given list, in document order. The device fields
 * come from the element's attributes.
 */
package app.auth2

import android.sax.RootElement
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

@RunWith(RobolectricTestRunner::class)
class AccountDeviceListenerTest {

    @Test
    fun eachActivationOfTheAnswerBecomesOneDevice() {
        val devices = mutableListOf<AccountDevice>()
        val root = RootElement("nd")
        // The listener is attached to the nd/response/activation path only, so "error-code" and
        // other elements reach it not at all.
        root.getChild("response").getChild("activation").setStartElementListener(AccountDeviceListener(devices))

        // A namespace-aware parser feeds the Android SAX tree through its content handler.
        val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
        reader.contentHandler = root.contentHandler
        reader.parse(InputSource(StringReader(
            "<nd><response><error-code>0</error-code>" +
                "<activation activation-number=\"a1\" client-number=\"c1\" client-name=\"My Phone\" last-active-at=\"1767225600\" created-at=\"1767139200\"/>" +
                "<activation activation-number=\"a2\" client-number=\"c2\" client-name=\"Tablet\" last-active-at=\"1767312000\" created-at=\"1767139200\"/>" +
                "</response></nd>"
        )))

        // Each device takes its values in the order activation-number, client-number, client-name,
        // last-active-at and created-at; the last two are read as numbers.
        assertEquals(
            listOf(
                AccountDevice("a1", "c1", "My Phone", 1767225600, 1767139200),
                AccountDevice("a2", "c2", "Tablet", 1767312000, 1767139200)
            ),
            devices
        )
    }
}
