/*
 * Variant of NavigationBarButton that inflates the profile layout, which holds an avatar view, and
 * after the normal configure adds a top margin taken from a dimension resource to the button's
 * layout params.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evsanor.zubeteandroid.R
import app.navigation.NavigationBarController

class NavigationBarButtonProfile(
    context: Context,
    attrs: AttributeSet? = null
) : NavigationBarButton(context, attrs, R.layout.navigation_bar_button_profile) {

    private val photo: AvatarView = findViewById(R.id.profile_photo)
    private val title = findViewById<TextView>(R.id.title)

    override fun configure(
        itemId: Int,
        name: NavigationBarController.ButtonName?,
        @StringRes titleResId: Int,
        @DrawableRes iconResId: Int,
        @DrawableRes activeIconResId: Int,
        top: Boolean,
        onClickListener: OnClickListener?,
        mapper: NavigationBarController.ButtonMapper
    ) {
        super.configure(
            itemId,
            name,
            titleResId,
            iconResId,
            activeIconResId,
            top,
            onClickListener,
            mapper
        )
        (layoutParams as? LinearLayout.LayoutParams)?.apply {
            topMargin = context.resources
                .getDimension(R.dimen.navigation_bar_bigtablet_profile_padding).toInt()
        }
    }
}
