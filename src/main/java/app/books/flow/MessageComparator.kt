package app.books.flow

import app.consumers.MyLibraryItem

/**
 * A [java.util.Comparator] used to sort My Library items.
 */
class MessageComparator : Comparator<MyLibraryItem> {
  /**
   * Orders items descending: by size, then message id, then sort key, then issue date.
   */
  override fun compare(item1: MyLibraryItem, item2: MyLibraryItem): Int {
    var result: Int
    val size1 = item1.sizeBytes
    val size2 = item2.sizeBytes
    // Larger sizes come first, e.g. 500 before 200.
    result = size2.compareTo(size1)
    // if equal and not both 0 then compare message ids
    if (result == 0 && (size1 != 0L || size2 != 0L)) {
      result = item2.messageId.compareTo(item1.messageId)
    }
    // Items of equal size with equal ids, or both of size 0, fall through to the sort key.
    if (result == 0) {
      val date1 = item1.issueDate
      val date2 = item2.issueDate
      val modified1 = getSortKey(item1)
      val modified2 = getSortKey(item2)

      result = modified2.compareTo(modified1)
      // If modification times are same compare publish date
      if (result == 0 && date2 != null && date1 != null) {
        result = date2.compareTo(date1)
      }
    }
    return result
  }

  /**
   * Returns modifiedTime, or the message id when modifiedTime is zero or negative.
   */
  fun getSortKey(item: MyLibraryItem): Long {
    var modified = item.modifiedTime
    if (modified <= 0)
    // if modification time isn't set then use the message id
      modified = item.messageId.toLong()
    return modified
  }
}
