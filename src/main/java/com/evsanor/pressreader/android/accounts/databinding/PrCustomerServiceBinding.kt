/*
 * Gives typed access to the views of the inflated customer-service layout. inflate builds the view
 * tree and hands its root to bind, which wraps that root, and each child view is looked up once
 * when the binding is built.
 */
package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for pr_customer_service: the toolbar and the phone and email rows. */
class PrCustomerServiceBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Resolved once at construction, so later reads cost no lookup.
     */
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val customerServicePhone: TextView = rootView.findViewById(R.id.customer_service_phone)
    val customerServiceEmail: TextView = rootView.findViewById(R.id.customer_service_email)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException when the view is not a LinearLayout, so bind only
         * suits this layout's root.
         */
        @JvmStatic
        fun bind(view: View) = PrCustomerServiceBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PrCustomerServiceBinding {
            // Passing false makes inflate return the layout's own root rather than parent, while
            // parent still supplies its layout params.
            val root = inflater.inflate(R.layout.pr_customer_service, parent, false)
            // Attached by hand afterwards; with a null parent the flag has no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
