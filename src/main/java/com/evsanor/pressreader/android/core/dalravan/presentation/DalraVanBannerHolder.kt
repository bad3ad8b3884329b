/*
 * Inflates one of two banner layouts straight into a parent view group and wraps the new children
 * in a view binding chosen by the banner style. The style given at construction decides both which
 * layout is inflated and how the binding is cast back later. A missing child view ends
 * construction with an exception naming the absent id.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerBinding
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerTabletBinding
import com.evsanor.zubeteandroid.R

internal class DalraVanBannerHolder(
    context: Context,
    parent: ViewGroup,
    val style: DalraVanBannerView.BannerStyle
) {

    val binding: ViewBinding

    val mainText: TextView
        get() = when (style) {
            DalraVanBannerView.BannerStyle.DEFAULT -> (binding as ViewDalraVanBannerBinding).mainText
            DalraVanBannerView.BannerStyle.TABLET_CATALOG -> (binding as ViewDalraVanBannerTabletBinding).mainText
        }

    init {
        binding = when (style) {
            DalraVanBannerView.BannerStyle.DEFAULT -> {
                // With parent as root, the inflated views attach to it, so the lookups below
                // search parent itself.
                LayoutInflater.from(context)
                    .inflate(R.layout.view_co_branding_banner, parent)

                val icon = ViewBindings.findChildViewById<View>(parent, R.id.logoImageView) as AppCompatImageView?
                val mainText = icon?.let {
                    ViewBindings.findChildViewById<View>(parent, R.id.mainText) as TextView?
                }

                // The checks run in lookup order, so the message names the first absent id, and
                // the !! below cannot throw.
                icon.checkView(parent, R.id.logoImageView)
                mainText.checkView(parent, R.id.mainText)

                ViewDalraVanBannerBinding(parent, icon!!, mainText!!)
            }
            DalraVanBannerView.BannerStyle.TABLET_CATALOG -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_co_branding_banner_tablet, parent)

                val icon = ViewBindings.findChildViewById<View>(parent, R.id.logoImageView) as AppCompatImageView?
                val mainText = icon?.let{
                    ViewBindings.findChildViewById<View>(parent, R.id.mainText) as TextView?
                }
                // Looked up only to require it in the tablet layout; the binding does not receive
                // it.
                val separator = icon?.let {
                    mainText?.let {
                        ViewBindings.findChildViewById<View>(parent, R.id.separator)
                    }
                }

                icon.checkView(parent, R.id.logoImageView)
                mainText.checkView(parent, R.id.mainText)
                separator.checkView(parent, R.id.separator)

                ViewDalraVanBannerTabletBinding(parent, icon!!, mainText!!)
            }
        }
    }
}

// Throws when a required child view was not found under root
internal fun View?.checkView(root: View, id: Int) {
    if (this == null) {
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
