/*
 * Wraps the fragment_accounts_menu layout, whose FrameLayout root holds the accounts list, and
 * gives the list a vertical linear layout manager as soon as it is bound.
 */
package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for fragment_accounts_menu: the list of accounts. */
class FragmentAccountsMenuBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Each new binding replaces the list's layout manager, and a missing list makes construction
     * throw.
     */
    val rvAccounts: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_accounts).apply {
        layoutManager = LinearLayoutManager(rootView.context)
    }

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentAccountsMenuBinding(view as FrameLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAccountsMenuBinding {
            val root = inflater.inflate(R.layout.fragment_accounts_menu, parent, false)
            // The root is added by hand only when asked and a parent is given.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
