package yl

import android.app.Activity
import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service

/** Builds the page popup of a reader screen for one issue and its service. */
class ArticlePopupBuilder(private val activity: Activity) {
    var item: MyLibraryItem? = null
    var service: Service? = null

    fun build(): GestureController = GestureController(activity, item, service)
}
