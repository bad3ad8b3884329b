package app.render

import android.graphics.Bitmap
import android.graphics.Rect
import app.billing.BillingManager
import billing.PurchasesQuery
import callbacks.PairFunction
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import completions.CreatedCompletion
import imaging.BitmapCache
import logging.Logger
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import rxutil.ConsumerAdapter
import io.reactivex.rxjava3.schedulers.Schedulers
import streams.CreatedStream
import tasks.PendingTask
import tasks.TaskContinuation
import tasks.TaskSource

class RenderTaskAdapter(
    val owner: Any?
) : TaskContinuation, PairFunction, CompletableOnSubscribe {

    override fun then(task: PendingTask): Any? {
        owner as TaskSource
        // A failed task must carry an error, because the non-null assertion throws otherwise.
        if (task.succeeded()) {
            owner.setResult(task.result())
        } else {
            owner.setError(task.error()!!)
        }
        return null
    }

    override fun subscribe(emitter: CompletableEmitter) {
        owner as BaseRenderView.PageView
        // A missing background bitmap means the emitter is never completed.
        val bmp = BitmapCache.load(owner.page.issue.storage().path(), "p" + owner.page.number + "_bg.jpg")
        var cols: Int
        var rows: Int
        if (bmp != null) {
            val createdEmitter = emitter as CreatedCompletion.Emitter
            // Disposal is checked before and during slicing, so work stops early and the tiles are
            // never assigned.
            if (!createdEmitter.isDisposed()) {
                // Splits the background into a 3x3 grid of tiles.
                val bmps = Array(3) { arrayOfNulls<Bitmap>(3) }
                // Integer division drops the remainder: a 1000x701 image gives 333x233 tiles, and
                // the last pixel columns and rows are left out.
                rows = bmp.height / 3
                cols = bmp.width / 3
                val rect = Rect(0, 0, cols, rows)
                for (row in 0..2) {
                    for (col in 0..2) {
                        if (createdEmitter.isDisposed()) {
                            return
                        }
                        // A failed slice leaves a null in that cell. The rect is then not moved
                        // right, so the next slice in the row repeats the same area.
                        try {
                            bmps[row][col] = Bitmap.createBitmap(bmp, rect.left, rect.top, rect.width(), rect.height())
                            rect.left += cols
                            rect.right += cols
                        } catch (error: OutOfMemoryError) {
                            Logger.logError(error)
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }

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
                createdEmitter.complete()
            }
        }
    }

    override fun apply(o: Any?, o1: Any?): Any? {
        owner as (Any?, Any?) -> Any?
        return owner(o, o1) as Pair<*, *>
    }

    fun onBillingResult(result: com.android.billingclient.api.c_2) {
        owner as BillingManager
        val code = result.a
        // Codes 0 and 7 both lead to a purchase query on the io scheduler; any other code does
        // nothing.
        if (code == 0 || code == 7) {
            CreatedStream(PurchasesQuery(owner))
                .subscribeOn(Schedulers.io)
                .subscribe(ConsumerAdapter(BillingManager.PurchasesHandler(owner), 3))
        }
    }
}
