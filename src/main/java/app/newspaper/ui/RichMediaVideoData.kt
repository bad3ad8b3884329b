/*
 * Holds the issue date, issue slug and page number for a rich media video, all kept as strings.
 */
package app.newspaper.ui

data class RichMediaVideoData(val issueDate: String, val issueSlug: String, val pageNumber: String)
