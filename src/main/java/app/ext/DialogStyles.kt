package app.ext

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.zubeteandroid.R

/** Tints a dialog's back arrow in the app's primary colour. */
fun View.applyBackStyle() {
    if (this is ImageView) {
        imageTintList = ColorStateList.valueOf(context.getThemeColor(R.color.colorPrimary))
    }
}

/** Shows a dialog title in the app's primary colour. */
fun View.applyTitleStyle() {
    if (this is TextView) {
        setTextColor(context.getThemeColor(R.color.colorPrimary))
    }
}
