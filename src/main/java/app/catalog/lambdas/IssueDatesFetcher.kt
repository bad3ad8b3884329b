/*
 * Fetches issue dates for the first CID in cids through the server's get-issue-dates request and
 * returns them sorted. The XML body holds the CID, an optional end-date from the shared endDate
 * reference, the simple format flag and, when includeLimit is set, a limit taken from
 * owner.pageSize. Listeners on the response's date element fill out while the request runs, so the
 * list is complete only after sendRequestWithDefaultTimeout returns.
 */
package app.catalog.lambdas

import app.account.ValueHolder
import app.article.json.MultiEndTextListener
import app.catalog4.IssueDateComparator
import app.catalog4.IssueDateListener
import app.catalog4.ServerRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

class IssueDatesFetcher(
    private val cids: List<String>,
    private val key: Pair<Service, String>,
    private val includeLimit: Boolean,
    private val owner: LatestIssuesRepository,
    private val endDate: AtomicReference<Date?>
) : Callable<List<IssueDateInfo>?> {

    override fun call(): List<IssueDateInfo>? {
        // Only the first CID is sent; an empty cids list throws NoSuchElementException here.
        val cidsValue = cids.first()
        val service = key.first
        val pageSize = if (includeLimit) owner.pageSize else 0
        // The end date is read once, so the query and the filter below use the same value.
        val end = endDate.get()
        var query = "<CID>" + cidsValue + "</CID>"
        if (end != null) {
            val s = StringBuilder(query).append("<end-date>")
            s.append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end))
            s.append("</end-date>")
            query = s.toString()
        }
        query = query + "<format>simple</format>"
        // A page size of zero or less, or includeLimit false, sends no limit element.
        if (pageSize > 0) {
            query += "<limit>$pageSize</limit>"
        }

        var out = ArrayList<IssueDateInfo>()
        val holder = ValueHolder<IssueDateInfo?>()
        val request = ServerRequest("get-issue-dates", false)
        request.extraXml = query
        val el = request.responseElement.getChild("date")
        el.setStartElementListener(IssueDateListener(holder, out))
        el.setEndTextElementListener(MultiEndTextListener(holder, 1))
        request.sendRequestWithDefaultTimeout(service, null)
        Collections.sort(out, IssueDateComparator.INSTANCE)

        // Dates strictly after end are dropped; a date equal to end is kept.
        if (end != null) {
            val filtered = ArrayList<IssueDateInfo>()
            for (info in out) {
                if (!info.date.after(end)) filtered.add(info)
            }
            out = filtered
        }

        return out
    }
}
