/*
 * Adapts one owner object to four callback interfaces, each method casting owner to the type that
 * callback needs: apply calls it as a six-argument function, onContentCreated wires a font-size
 * popup to a FontSizeMenu, onConfirm starts authorization on an AuthorizationPresenter, and
 * onImageClick opens the gallery on an ArticleDetailsView. Only the cast of the method actually
 * invoked has to hold, so an instance serves the one role its owner fits, and any other method
 * throws ClassCastException.
 */
package app.auth2

import android.view.View
import android.widget.SeekBar
import issue.layout.ArticleImage
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.simple.ArticleImages
import com.evsanor.zubeteandroid.R
import common.BaseAuthorizer
import featured.ServiceLocator
import popup.PopupController
import app.pelridor.FontSeekBarListener
import readingmenu.FontSizeMenu
import views.MultiClickListener
import widgets.SharedClickListener

class ArticleViewBridge(owner: Any) : BaseAuthorizer.ConfirmListener, io.reactivex.rxjava3.functions.Function6<Any, Any, Any, Any, Any, Any, Any>, ArticleImages.OnImageClickListener, PopupController.ContentListener {

    // forwards to the wrapped six-argument function
    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any, t3: Any, t4: Any, t5: Any, t6: Any): Any =
        (this.owner as (Any, Any, Any, Any, Any, Any) -> Any)(t1, t2, t3, t4, t5, t6)


    override fun onContentCreated(view: View) {
        val menu = this.owner as FontSizeMenu


        with(view.findViewById<SeekBar>(R.id.am_font_current)) {
            setOnSeekBarChangeListener(FontSeekBarListener(this, menu))
            view.findViewById<View>(R.id.am_font_increase).setOnClickListener(MultiClickListener(this, 1))
            view.findViewById<View>(R.id.am_font_decrease).setOnClickListener(SharedClickListener(this, 2))
            // Starts the bar at the middle plus the stored offset: with max 10, (max + 1) / 2 is
            // 5, so an offset of -2 sets progress 3 and an offset of 0 sets 5.
            progress = ServiceLocator.getInstance().getReadingSettings().getFontSizeOffset() + (max + 1) / 2


        }
    }

    override fun onConfirm() {
        ((this.owner) as AuthorizationPresenter).authorize()
    }

    override fun onImageClick(image: ArticleImage) {
        ((this.owner) as ArticleDetailsView).showImageGallery(image)
    }


    val owner: Any = owner

}
