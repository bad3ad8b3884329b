/*
 * Wraps the create_account layout's root and looks up the account form once, when the binding is
 * made.
 */
package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.zubeteandroid.R

/** Binding for create_account: the dialog's title row and the account form. */
class CreateAccountBinding private constructor(val rootView: LinearLayout) : ViewBinding {
    /**
     * Assigning to a non-null type makes construction throw if the layout has no view with this
     * id.
     */
    val createAccountView: CreateAccountView = rootView.findViewById(R.id.create_account_view)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The view must be a LinearLayout, or the cast throws.
         */
        @JvmStatic
        fun bind(view: View) = CreateAccountBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CreateAccountBinding {
            // Inflating with attach set to false takes layout params from the parent; a null
            // parent means nothing is added.
            val root = inflater.inflate(R.layout.create_account, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
