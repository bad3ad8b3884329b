/*
 * Gives the device management screen typed access to its toolbar, device list and the status view
 * that covers the list. The views are found once when the binding is built from an inflated
 * layout, either by inflate or by bind on a view the fragment already has.
 */
package com.evsanor.pressreader.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R
import devicemanagement.DataStatusView

/** Binding for fragment_device_management: the toolbar, the device list and its status cover. */
class FragmentDeviceManagementBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Declared non-null, so a view missing from the layout makes construction throw rather than
     * leave a null field.
     */
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    val dataStatusView: DataStatusView = rootView.findViewById(R.id.data_status_view)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentDeviceManagementBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDeviceManagementBinding {
            val root = inflater.inflate(R.layout.fragment_device_management, parent, false)
            // A null parent with attachToParent true is skipped, so the view stays detached
            // instead of throwing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
