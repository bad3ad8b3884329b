/*
 * Runs one of four background jobs, chosen by the mode given to the constructor, and casts target
 * to the type that branch needs, so a mismatched target makes call() throw ClassCastException.
 * Mode 0 marks a library item as loaded and announces a library change. Mode 1 renews an item's
 * download license with the server and copies the reply into the item. Mode 2 queries newspapers
 * for a catalog manager's service, and any other mode reads a name/value XML file into a map.
 * Items changed by modes 0 and 1 are written back through ThreadLocalHolder.update before call()
 * returns.
 */
package app.newspaper.ui

import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import config.XmlFileLoader
import on.EventBus
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import app.catalog4.DateFormats
import app.catalog4.ServerRequest
import pg.ThreadLocalHolder
import app.xml.XmlNode

class BackgroundLoaderCallable(val target: Any, val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> {
                val item: MyLibraryItem = (target as NewspaperView).issue!!
                // Only the first load of an item is recorded and broadcast; an item already
                // flagged as loaded gets no update and no LibraryChangedEvent.
                if (true != item.isLoaded) {
                    item.isLoaded = true
                    ThreadLocalHolder.update(item)
                    EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
                }
                return Unit
            }
            1 -> {
                val item = target as MyLibraryItem
                // Expiration dates are read as UTC timestamps with milliseconds and a literal Z
                // suffix; the zone has to be set before parse, because the pattern treats Z as
                // plain text and would otherwise read the time as local.
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                format.setTimeZone(TimeZone.getTimeZone("UTC"))
                val request = ServerRequest("renew-download-license", true)
                val issueDateFormat: Format = DateFormats.issueDateFormat()
                var issueDate: Any? = item.getIssueDate()
                if (issueDate == null) {
                    issueDate = ""
                }
                val formattedDate: String = issueDateFormat.format(issueDate)
                request.extraXml = StringBuilder("<CID>").append(item.getCid()).append("</CID><issueDate>").append(formattedDate).append("</issueDate>").toString()
                // The reply is read from currentElement straight after this call, so the request
                // has to be complete by the time this returns.
                request.sendRequestWithDefaultTimeout(AppContainer.peekInstance().getServiceManager().getService(item.getServiceName()), null)
                val response = request.currentElement
                // A reply whose expiration-date does not match the pattern makes parse throw
                // ParseException, which leaves call() before any other field of the item is
                // changed.
                item.endDate = format.parse(response.getChildByName("expiration-date").text)
                val maxScreenshot = response.getChildByName("max-screenshot").text
                val number = maxScreenshot.toIntOrNull()
                if (number != null) {
                    // A max-screenshot above zero stores 0 in lastError, and zero or less stores
                    // 1, so "3" gives 0 and "0" gives 1; text that is not a number leaves
                    // lastError as it was.
                    item.lastError = if (number.toInt() > 0) 0 else 1
                }
                val ttsEnable = response.getChildByName("TTS-enable").text
                val ttsNumber = ttsEnable.toIntOrNull()
                if (ttsNumber != null) {
                    // TTS-enable is mapped the same way into pageCountValue: "1" gives 0, "0"
                    // gives 1, and text that is not a number changes nothing.
                    item.pageCountValue = if (ttsNumber.toInt() > 0) 0 else 1
                }
                ThreadLocalHolder.update(item)
                return item
            }
            2 -> {
                val catalogManager = target as CatalogManager
                // Starts from the filter that matches every newspaper, limits it to the catalog
                // manager's service and asks for only the seven listed columns.
                val filter: NewspaperFilter = createAllFilter()
                filter.setService(catalogManager.service)
                filter.setColumns(arrayOf("cid", "date_activated", "date_latest", "expunge_version", "layout_version", "radio_disabled", "issue_version"))
                return AppContainer.peekInstance().getNetworkClient().queryNewspapers(filter, null)
            }
            else -> {
                val loader = target as XmlFileLoader
                // LinkedHashMap keeps the file's child order; if two names match once lowercased,
                // the later value replaces the earlier one but keeps the earlier position.
                val map = LinkedHashMap<String, String>()
                // use closes the stream even when parsing throws; a missing file makes
                // openFileInput throw FileNotFoundException out of call().
                loader.context.openFileInput(loader.fileName).use { stream ->
                    val root = XmlNode()
                    root.parseStream(stream)
                    val iterator = root.children.iterator()
                    while (iterator.hasNext()) {
                        val child = iterator.next()
                        val name = child.getAttribute("name")
                        val locale = Locale.US
                        val key = name.lowercase(locale)
                        val value = child.text
                        map.put(key, value)
                    }
                }
                return map
            }
        }
    }
}
