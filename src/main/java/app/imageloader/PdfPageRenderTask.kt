/*
 * Runs PageThumbnailTask's work for one page number and width, then posts postExecute to the main
 * handler once super.run() returns, whatever it produced.
 */
package app.imageloader

import android.widget.ImageView
import app.consumers.MyLibraryItem
import threading.MainHandler
import ep.odyssey.PdfDocument

internal class PdfPageRenderTask(
        document: PdfDocument?, view: ImageView?, libraryItem: MyLibraryItem?,
        thumbWidth: Int, pageNum: Int,
        private val postExecute: Runnable,
) : PageThumbnailTask(document, view, libraryItem, pageNum, thumbWidth) {

    override fun run() {
        super.run()
        MainHandler.getHandler().post(postExecute)
    }
}
