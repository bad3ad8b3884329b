/*
 * A library list row built on PublicationListItemView that reacts to a MyLibraryItemThumbnail's
 * ready and selection streams and manages a listen button. bindModel subscribes to both streams on
 * the main thread and sets up the listen button, and unbind clears those subscriptions. Ready
 * changes tint the thumbnail and, when usingSelectionFrame is on, also set the frame background.
 * Each selection change refreshes the row and rebinds the listen button.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.account.IssueDetails
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import app.di4.AppContainer
import app.autodownload.dialog.MyLibraryItemThumbnail
import app.autodownload.dialog.NewspaperItemBase
import listeners.LibraryLongClickListener
import listeners.ListenClickListener
import app.navigation.MainActivity
import app.newspaper.ui.ServiceLocator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MyLibraryListItemView(context: Context, attrs: AttributeSet?)
    : PublicationListItemView(context, attrs) {

    private val disposables = CompositeDisposable()

    /**
     * The setter applies padding at once: at density 3 the frame gets 6 px on each side, and false
     * removes it. The ready subscriber reads this flag on each emission.
     */
    var usingSelectionFrame = false
        set(value) {
            field = value
            val padding = if (value) (DEFAULT_FRAME_INSET * DeviceUtils.density).toInt() else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(padding, padding, padding, padding)
        }

    override fun bindModel(model: NewspaperItemBase) {
        super.bindModel(model)
        // The cast throws ClassCastException for any other NewspaperItemBase subtype.
        val item = model as MyLibraryItemThumbnail
        setOnLongClickListener(LibraryLongClickListener(item))

        // bindModel adds to disposables without clearing them. unbind must run between binds, or
        // earlier items keep driving this row.
        disposables.add(
            item.readySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ready ->
                    val imageView = findViewById<ImageView>(R.id.thumbnail)
                    val imageFrame = findViewById<View>(R.id.thumbnail_frame)
                    // In frame mode, ready sets the selected background and a grey multiply tint,
                    // and not ready removes both. Without the frame, ready only adds a green
                    // multiply tint.
                    if (usingSelectionFrame) {
                        if (_ready) {

                            imageFrame.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.downloaded_publication_bg_selected
                            )
                            imageView.setColorFilter(
                                ContextCompat.getColor(context, R.color.grey_3),
                                PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            imageFrame.background = null
                            imageView.clearColorFilter()
                        }
                    } else {
                        if (_ready) {
                            imageView.setColorFilter(
                                ContextCompat.getColor(context, R.color.pressreader_main_green),
                                PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            imageView.clearColorFilter()
                        }
                    }

                }
        )

        disposables.add(
            item.selectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this@MyLibraryListItemView.refresh(model)
                    bindListenButton(findViewById<View>(R.id.item_listen) as ImageButton, item.newspaper)
                }
        )

        // Binds the button once here, so it is set before any selection emission arrives.
        bindListenButton(findViewById<View>(R.id.item_listen) as ImageButton, item.newspaper)
    }

    override fun unbind() {
        super.unbind()
        disposables.clear()
    }

    fun bindListenButton(listenButton: ImageButton, newspaperItem: IssueDetails) {
        // Only a MainActivity context configures the button. Otherwise it is left as it was,
        // including its visibility.
        val activity = context as? MainActivity
        activity?.let {
            val serviceName = newspaperItem.serviceName
            // A null or empty service name falls back to ServiceLocator's service instead of a
            // lookup by name.
            val service: Service? =
                if (serviceName.isNullOrEmpty()) {
                    ServiceLocator.getService()
                } else {
                    AppContainer.peekInstance().serviceManager.getService(serviceName)
                }

            listenButton.isEnabled =
                    service != null &&
                    !service.offline &&
                    newspaperItem.isRadioSupported

            // The one-argument setColorFilter uses SRC_ATOP, so the whole icon takes the enabled
            // or disabled color.
            listenButton.setColorFilter(
                ContextCompat.getColor(context, if (listenButton.isEnabled) R.color.colorOnSecondary else R.color.colorControlNormal)
            )

            listenButton.setOnClickListener(
                ListenClickListener(
                    activity,
                    newspaperItem,
                    serviceName
                )
            )
            // The button is shown even when disabled, so its disabled tint marks listening as
            // unavailable.
            listenButton.visibility = VISIBLE
        }

    }

    companion object {
        private const val DEFAULT_FRAME_INSET = 2
    }
}
