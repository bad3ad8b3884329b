/*
 * Gives the settings screen typed access to the toolbar in its layout. bind wraps a view already
 * inflated, and inflate loads the layout, optionally adds it to a parent and then binds it.
 */
package com.evsanor.pressreader.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for pr_settings: the toolbar over the settings pane. */
class PrSettingsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = PrSettingsBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PrSettingsBinding {
            // Inflates unattached, then adds the view by hand when asked; the root must be a
            // LinearLayout for bind's cast.
            val root = inflater.inflate(R.layout.pr_settings, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
