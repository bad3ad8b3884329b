/*
 * Wraps one library item, which the download branch of the notification consumer unpacks from its
 * argument.
 */
package app.notifications

import app.consumers.MyLibraryItem

class IssueHolder(
    val item: MyLibraryItem
)
