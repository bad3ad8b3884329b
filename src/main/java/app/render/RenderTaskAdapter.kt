package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import logging.Logger
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import java.io.File

/**
 * Cuts a page renderer's background image into the 3x3 tiles it draws when zoomed in.
 */
class RenderTaskAdapter(
    val owner: Any?
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        owner as BaseRenderView.BitmapPageRenderer
        // A missing background bitmap completes the emitter without assigning tiles.
        val page = owner.page ?: return emitter.onComplete()
        val file = File(page.issue!!.getStorageDir(false), "p" + page.number + "_bg.jpg")
        val bmp = if (file.isFile) BitmapFactory.decodeFile(file.path) else null
        var cols: Int
        var rows: Int
        if (bmp != null) {
            // Disposal is checked before and during slicing, so work stops early and the tiles are
            // never assigned.
            if (!emitter.isDisposed) {
                // Splits the background into a 3x3 grid of tiles.
                val bmps = Array(3) { arrayOfNulls<Bitmap>(3) }
                // Integer division drops the remainder: a 1000x701 image gives 333x233 tiles, and
                // the last pixel columns and rows are left out.
                rows = bmp.height / 3
                cols = bmp.width / 3
                val rect = Rect(0, 0, cols, rows)
                for (row in 0..2) {
                    for (col in 0..2) {
                        if (emitter.isDisposed) {
                            return
                        }
                        // A failed slice leaves a null in that cell. The rect is still moved
                        // right, so the next slice in the row takes its own area.
                        try {
                            bmps[row][col] = Bitmap.createBitmap(bmp, rect.left, rect.top, rect.width(), rect.height())
                        } catch (error: OutOfMemoryError) {
                            Logger.logError(error)
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }
                        rect.left += cols
                        rect.right += cols

                    }

                    // After each row the rect goes back to the left edge and moves down by one
                    // tile height.
                    rect.left = 0
                    rect.right = cols
                    rect.top += rows
                    rect.bottom += rows
                }

                // The source is recycled only after all nine slices are copied from it.
                bmp.recycle()
                owner.tiles = bmps
                owner.tileHeight = rows
                owner.tileWidth = cols
                emitter.onComplete()
            }
        } else {
            emitter.onComplete()
        }
    }
}
