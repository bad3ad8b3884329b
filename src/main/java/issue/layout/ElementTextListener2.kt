/*
 * SAX end-of-text listener whose action depends on kind. Kind 0 parses the text as a page
 * rectangle and appends it to the target list. Any other kind parses the text as a yyyy-MM-dd date
 * and sets it as the end date of the library item in the target value holder.
 */
package issue.layout

import android.sax.EndTextElementListener
import app.account.ValueHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import app.consumers.MyLibraryItem
import app.consumers.MyLibraryCatalog
import logging.Logger

class ElementTextListener2(
    private val target: Any,
    private val kind: Int
) : EndTextElementListener {
  override fun end(v: String) {
    when (kind) {
      0 -> {
        val rect = PageRect.parse(v)
        // A null parse result adds nothing to the list.
        if (rect != null) {
          (target as MutableList<PageRect>).add(rect)
        }
      }
      else -> { // endDate
        // Any kind other than 0 needs target to be a ValueHolder with a non-null value, or the
        // cast or the !! throws.
        val item = (target as ValueHolder<MyLibraryItem>).value!!
        // Touches the catalog lock; the date is set without taking it
        MyLibraryCatalog.lock
        try {
          item.endDate = SimpleDateFormat("yyyy-MM-dd",
            Locale.US).parse(v)
        } catch (e: ParseException) {
          // An unparseable date is only logged, and the previous end date stays.
          Logger.error(e)
        }
      }
    }
  }
}
