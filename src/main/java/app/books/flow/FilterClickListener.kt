/*
 * Handles a filter item click by marking the view as pressed. If the adapter has no listener it
 * returns. Otherwise it casts the listener to ServiceResultListener and its ref to
 * DownloadedFilterPanelView, then throws UninitializedPropertyAccessException.
 */
package app.books.flow

import android.view.View
import app.catalog.filter.FilterItem
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter

internal class FilterClickListener(
    private val filterPanel: MyLibraryFilterAdapter,
    private val item: FilterItem) : View.OnClickListener {

  override fun onClick(view: View) {
    val filterPanel = filterPanel
    val item = item

    view.isPressed = true
    val listener = filterPanel.listener ?: return
    val panelView = (listener as ServiceResultListener).ref as DownloadedFilterPanelView
    // The panel's filter model is never initialized at this point.
    throw UninitializedPropertyAccessException("lateinit property model has not been initialized")
  }
}
