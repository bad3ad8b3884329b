/*
 * Fetches issue dates for several CIDs in one get-multiple-issue-dates request and returns them
 * sorted with IssueDateComparator. The XML body joins all cids with commas, adds end-date and
 * page-size only when a positive page size applies, and always ends with skip for paging.
 * Listeners on the response's date element collect entries into out while
 * sendRequestWithDefaultTimeout runs.
 */
package app.catalog.lambdas

import android.text.TextUtils
import app.account.ValueHolder
import app.auth2.CatalogDateListener
import app.catalog4.IssueDateComparator
import app.catalog4.IssueDateSaxListener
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

class MultipleIssueDatesFetcher(
    private val cids: List<String>,
    private val endDate: AtomicReference<Date?>,
    private val includeLimit: Boolean,
    private val owner: LatestIssuesRepository,
    private val skip: Int,
    private val key: Pair<Service, String>
) : Callable<List<IssueDateInfo>> {

    override fun call(): List<IssueDateInfo> {
        val end = endDate.get()
        val pageSize = if (includeLimit) owner.pageSize else 0
        val service = key.first

        var query = StringBuilder("<CIDs>").append(TextUtils.join(",", cids)).append("</CIDs>").toString()
        // Unlike IssueDatesFetcher, end-date is sent only together with page-size, and the result
        // is never filtered locally by end date.
        if (pageSize > 0) {
            if (end != null) {
                val s = StringBuilder(query).append("<end-date>")
                s.append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end))
                s.append("</end-date>")
                query = s.toString()
            }
            query = query + "<page-size>" + pageSize + "</page-size>"
        }
        // Skip is sent even when zero; for example, cids a and b with skip 20 and no paging give
        // <CIDs>a,b</CIDs><skip>20</skip>.
        val xml = query + "<skip>" + skip + "</skip>"

        val out = ArrayList<IssueDateInfo>()
        val holder = ValueHolder<IssueDateInfo?>()
        val request = ServerRequest("get-multiple-issue-dates", false)
        request.extraXml = xml
        val el = request.responseElement.getChild("date")
        el.setStartElementListener(IssueDateSaxListener(holder, out))
        el.setEndTextElementListener(CatalogDateListener(holder, 1))
        request.sendRequestWithDefaultTimeout(service, null)
        Collections.sort(out, IssueDateComparator.INSTANCE)
        return out
    }
}
