/*
 * TaskRunner is a Runnable whose kind chooses the action. Kind 0 refreshes a CatalogManager
 * target, and any other kind reloads a MediaScreen.CategoryBrowser target. A target of the wrong
 * type makes the cast throw.
 */
package app.catalog6

import app.media.MediaScreen
import com.evsanor.pressreader.android.core.catalog.CatalogManager

class TaskRunner(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as CatalogManager
                manager.refresh()
            }
            else -> {
                val browser = target as MediaScreen.CategoryBrowser
                browser.reload()
            }
        }
    }
}
