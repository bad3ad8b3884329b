/*
 * Runs one of three deferred actions chosen by kind, with its four untyped arguments cast to the
 * types that branch expects. Kind 0 asks a CategoryMerger.CategoryListener to merge the merger's
 * source into its target, passing a document and a completion. Kind 1 cross-fades an ad background
 * from a given drawable to a blurred copy of a bitmap. Any other kind sets a card's image and
 * starts animations on its title and subtitle. Callers must pass the arguments in the order the
 * chosen branch casts them.
 */
package app.blur

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.animation.AnimationSet

import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview

import app.documents.Document
import app.article2.ArticleFragment
import app.ui.binding.ReadingFlowBinding

class DeferredAction: Runnable {
    /**
     * The four slots have no fixed type, and run casts them according to kind, so a mismatched
     * argument raises ClassCastException.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val kind: Int
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int){
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.kind = kind
    }

    override fun run() {
        if (this.kind == 0) {
            // Kind 0 takes both source and target from the merger, and the document and completion
            // may be null.
            val merger = first as CategoryMerger
            val listener = second as CategoryMerger.CategoryListener
            val document = third as Document?
            val completion = fourth as Runnable?
            listener.attemptMerge(merger.source, document, merger.target, completion)
        } else if (this.kind == 1) {
            val drawable = first as BitmapDrawable
            val fragment = second as ArticleFragment
            val bmp = third as Bitmap?
            val binding = fourth as ReadingFlowBinding
            // Layer 0 is the current drawable and layer 1 the blurred result, so the transition
            // fades from the first to the second.
            val local4 = arrayOfNulls<BitmapDrawable>(2)
            local4[0] = drawable
            val resources: Resources = fragment.resources
            var bitmap: Bitmap? = null
            if (bmp != null) {
                val context: Context = fragment.requireContext()
                val bCopy = Bitmap.createBitmap(bmp)
                val rs = RenderScript.create(context)
                // U8_4 means four 8-bit channels per pixel. Radius 25 is the largest
                // ScriptIntrinsicBlur accepts, so a stronger blur comes from repeating the pass 11
                // times.
                val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                val firstIn = Allocation.createFromBitmap(rs, bmp)
                var tmpIn = firstIn
                val tmpOut = Allocation.createFromBitmap(rs, bCopy)
                for (i in 0 until 11) {
                    theIntrinsic.setRadius(25.0f)
                    theIntrinsic.setInput(tmpIn)
                    theIntrinsic.forEach(tmpOut)
                    tmpOut.copyTo(bCopy)
                    // every further pass blurs the previous result again
                    tmpIn = tmpOut
                }
                // Every RenderScript object is destroyed once the result is in bCopy, since each
                // one holds native resources.
                firstIn.destroy()
                tmpOut.destroy()
                theIntrinsic.destroy()
                rs.destroy()
                bitmap = bCopy
            }
            // Without a source bitmap, layer 1 is a BitmapDrawable with no bitmap, and the
            // background still fades to it.
            local4[1] = BitmapDrawable(resources, bitmap)
            val drawTransit = TransitionDrawable(local4)
            drawTransit.startTransition(500)
            binding.adBackground.background = drawTransit
        } else {
            // This branch covers any kind other than 0 or 1, and the image and both animations may
            // be null.
            val cardHolder = first as AnimatedPagePreview.CardHolder
            val finalDrawable = second as Drawable?
            val fromXAnim = third as AnimationSet?
            val fromYAnim = fourth as AnimationSet?
            cardHolder.outer.image.setImageDrawable(finalDrawable)
            cardHolder.outer.title.startAnimation(fromXAnim)
            cardHolder.outer.subtitle.startAnimation(fromYAnim)
        }
    }
}
