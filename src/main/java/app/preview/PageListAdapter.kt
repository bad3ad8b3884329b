package app.preview

import android.content.Context

/** Preview sizes of feeds that show their articles as page lists; measured as the list lays out. */
class PageListAdapter(context: Context) : ArticlePreviewLayoutManager(context, 0, 0)
