/*
 * Builds and shows a fixed-size purchase popup from an inflated layout, with its message text
 * supplied by a PurchasePopupContent. The OK button only closes the popup, while the close button
 * closes it and then notifies the optional PurchasePopupListener. Subclasses of
 * PurchasePopupContent change the message by overriding messageResId.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import device.DeviceUtils
import com.google.android.material.button.MaterialButton
import com.evsanor.zubeteandroid.R

/**
 * Books purchase dialog.
 */
class BookPurchasePopup(context: Context,
                        content: PurchasePopupContent?,
                        val listener: PurchasePopupListener?) : PopupWindow(context) {

    init {
        with(context) {
            // set view
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.book_purchase_popup, null)

            // set width
            val screenSize = DeviceUtils.getScreenSize(context)
            val customWidth = resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_width)
            // Each dimension is capped at the screen size, so a 600 px dimension on a 480 px wide
            // screen gives a width of 480.
            width = if (customWidth > screenSize.x) screenSize.x else customWidth

            val customHeight = resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_height)
            height = if (customHeight > screenSize.y) screenSize.y else customHeight

            isFocusable = true
            // A transparent drawable leaves only the inflated layout visible as the popup's look.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            with(contentView) {
                // bind content
                content?.run {
                    findViewById<TextView>(R.id.content_text_view).setText(messageResId)
                }

                // close on OK click
                findViewById<MaterialButton>(R.id.ok_button)
                        .setOnClickListener {
                            // Dismissing here does not call listener.onDismiss.
                            dismiss()
                        }

                // close on close button click
                findViewById<View>(R.id.closeImageView)
                        .setOnClickListener {
                            dismiss()
                            // Only this button reports dismissal; back presses, outside touches
                            // and OK close the popup without notifying.
                            listener?.onDismiss()
                        }
            }
        }
    }

    interface PurchasePopupListener {
        fun onDismiss()
    }

    abstract class PurchasePopupContent() {
        /**
         * Default message resource, used unless a subclass overrides it.
         */
        @StringRes
        open val messageResId = R.string.book_reader_purchase_popup_content

        /**
         * Ready-made content that shows the default message.
         */
        object DefaultPurchasePopupContent : PurchasePopupContent()
    }
}
