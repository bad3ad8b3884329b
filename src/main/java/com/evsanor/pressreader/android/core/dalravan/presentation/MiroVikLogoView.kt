/*
 * Inflates a title layout as a detached view, adds it as this LinearLayout's child and wraps its
 * two text views in a TitleBinding. Construction throws an exception naming the id of the first
 * text view the layout lacks.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.ui.binding.TitleBinding
import com.evsanor.zubeteandroid.R

internal class MiroVikLogoView
constructor(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {
    private val binding : TitleBinding

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_hot_zone_logo, this, false)
        addView(view)
        val broughtToYouBy = ViewBindings.findChildViewById<View>(view, R.id.brought_to_you_by) as TextView?
        val sponsorName = broughtToYouBy?.let{
            ViewBindings.findChildViewById<View>(view, R.id.sponsor_name) as TextView?
        }

        broughtToYouBy.checkView(view, R.id.brought_to_you_by)
        sponsorName.checkView(view, R.id.sponsor_name)

        // The inflated root is cast to LinearLayout, so the layout's top-level element must be
        // one.
        binding = TitleBinding(view as LinearLayout, broughtToYouBy!!, sponsorName!!)
    }
}
