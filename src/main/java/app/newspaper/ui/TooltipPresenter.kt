package app.newspaper.ui

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import eo.DialogHolder

/** The reader's hint popup (layout tooltip_newspaper); it is hidden when the screen goes away. */
class TooltipPresenter(val activity: Activity, owner: LifecycleOwner, view: View) : DialogHolder(view) {
    init {
        owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (popupWindow.isShowing) popupWindow.dismiss()
            }
        })
    }
}
