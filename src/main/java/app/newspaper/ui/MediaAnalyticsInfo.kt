package app.newspaper.ui

/** Which issue and page a played medium belongs to, as analytics reports it. */
class MediaAnalyticsInfo(val issueDate: String, val issueSlug: String, val pageNumber: String)
