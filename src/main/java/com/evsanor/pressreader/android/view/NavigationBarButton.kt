/*
 * A navigation bar button built from an inflated layout with icon, title and badge. configure
 * stores the button name, mapper, click action and the two icon ids, and setActive later swaps the
 * icon and tints icon and title with the active or inactive color. A tap on the inner root view
 * first reports the selection and then runs the stored action. The active flag survives a save and
 * restore of view state through SavedState.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import app.navigation.NavigationBarController
import app.di4.AppContainer

/**
 * NavigationBarButton View.
 */
open class NavigationBarButton(
        context: Context,
        attrs: AttributeSet?,
        @LayoutRes layoutResId: Int = R.layout.navigation_bar_button
) : LinearLayout(context, attrs) {

    private val rootView: View
    internal val icon: ImageView
    private val title: TextView
    private val badge: View

    @DrawableRes
    protected var iconResId: Int = 0
    @DrawableRes
    protected var activeIconResId: Int = 0

    var buttonName: NavigationBarController.ButtonName? = null

    var active: Boolean = false
        private set
    var mapper: NavigationBarController.ButtonMapper? = null
    private var action: OnClickListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(layoutResId, this, true)

        rootView = findViewById(R.id.root_view)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        badge = findViewById(R.id.badge)

        // Reporting happens before the action; while no action is set, a tap is only reported.
        rootView.setOnClickListener { reportSelection(); action?.onClick(it) }

        // The button takes over the inflated root's layout params object, so a change to one
        // applies to both until configure replaces them.
        layoutParams = rootView.layoutParams
    }

    /**
     * configure shows the inactive icon and does not reapply colors, so call setActive afterwards
     * if the button should look selected.
     */
    open fun configure(itemId: Int, name: NavigationBarController.ButtonName?, @StringRes titleResId: Int, @DrawableRes iconResId: Int, @DrawableRes activeIconResId: Int, top: Boolean, onClickListener: OnClickListener?, mapper: NavigationBarController.ButtonMapper) {
        id = itemId
        action = onClickListener
        setTitle(titleResId)
        buttonName = name
        this.mapper = mapper
        this.iconResId = iconResId
        this.activeIconResId = activeIconResId
        icon.setImageResource(iconResId)
        if(top) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // For top buttons the bottom margin is 8dp on tablets and 4dp elsewhere, e.g. 4 ×
            // density 2.5 = 10px.
            params.bottomMargin = ((if (DeviceUtils.isTablet()) {
                8
            } else {
                4
            }) * DeviceUtils.density).toInt()
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            rootView.layoutParams = params
            layoutParams = params
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast throws a ClassCastException for any state not produced by onSaveInstanceState
        // below.
        val savedState = state as SavedState

        super.onRestoreInstanceState(savedState.superState)

        setActive(savedState.active)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)

        savedState.active = active

        return savedState
    }

    /**
     * Colors are looked up on every call; the icon switches between the two ids set by configure
     * or setImageResource.
     */
    fun setActive(active: Boolean) {
        val resources = context.resources
        val colorActive = ResourcesCompat.getColor(resources, R.color.navigation_bar_button_active, null)
        val colorInactive = ResourcesCompat.getColor(resources, R.color.navigation_bar_button_inactive, null)

        icon.setImageResource(if (active) activeIconResId else iconResId)
        icon.setColorFilter(if (active) colorActive else colorInactive)
        title.setTextColor(if (active) colorActive else colorInactive)

        this.active = active
    }

    override fun setEnabled(enabled: Boolean) {
        // A disabled button stays visible at half opacity.
        alpha = if (enabled) 1f else .5f
        super.setEnabled(enabled)
    }

    fun setImageResource(iconResId: Int, activeIconResId: Int) {
        this.iconResId = iconResId
        this.activeIconResId = activeIconResId
        // Shows the inactive icon whatever the current active state is.
        icon.setImageResource(iconResId)
    }


    fun setAction(action: OnClickListener?) { this.action = action }

    fun setTitle(@StringRes titleResId: Int) {
        // A zero id leaves the current title unchanged.
        if (titleResId != 0) {
            title.setText(titleResId)
        }
    }

    /**
     * Writes the active flag as 1 or 0 after the superclass state, and both reading constructors
     * read it back in that same order.
     */
    class SavedState : BaseSavedState {

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (active) 1 else 0)
        }


        constructor(`in`: Parcel) : super(`in`) {
            active = `in`.readInt() != 0
        }

        constructor(`in`: Parcel, loader: ClassLoader?) : super(`in`, loader) {
            active = `in`.readInt() != 0
        }

        internal var active: Boolean = false

        constructor(superState: Parcelable?) : super(superState)

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(`in`: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(`in`, loader)
                }

                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /** A tap on the button is reported to analytics as a main-menu selection, under the button's label. */
    private fun reportSelection() {
        // Without a button name nothing is reported; a null mapper or null label also skips the
        // tracker.
        val name = buttonName ?: return
        mapper?.getLabel(name)?.let { AppContainer.peekInstance().analyticsTracker.onSelection(it) }
    }
}
