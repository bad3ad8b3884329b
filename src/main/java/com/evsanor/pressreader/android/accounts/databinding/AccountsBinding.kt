package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/**
 * Binding for the accounts screen: the toolbar and the account pane; the menu pane exists only in
 * a two-pane layout, so it is null here.
 */
class AccountsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val fragmentContainer: FragmentContainerView = rootView.findViewById(R.id.accounts_fragment_container)
    val fragmentMenu: FragmentContainerView? = rootView.findViewById(R.id.accounts_fragment_menu)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = AccountsBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountsBinding {
            val root = inflater.inflate(R.layout.accounts, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
