/*
 * Holds the views of one row in the device management list: the device name, when it was last
 * active and its deauthorize button. The static factories inflate the row layout or take an
 * already inflated view, and bind looks up each child by id once so the adapter can reach them
 * without further searches.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.evsanor.zubeteandroid.R;

/** View binding of layout device_management_view_holder. */
public final class DeviceManagementViewHolderBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView name;
    public final TextView lastActive;
    public final Button deauthorize;

    /**
     * Takes views already found; bind is the usual way to get them.
     */
    public DeviceManagementViewHolderBinding(LinearLayout root, TextView name, TextView lastActive, Button deauthorize) {
        this.root = root;
        this.name = name;
        this.lastActive = lastActive;
        this.deauthorize = deauthorize;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static DeviceManagementViewHolderBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from one.
        return inflate(inflater, null, false);
    }

    public static DeviceManagementViewHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view itself; with attachToParent true, parent must not
        // be null or addView throws.
        View view = inflater.inflate(R.layout.device_management_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static DeviceManagementViewHolderBinding bind(View view) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new DeviceManagementViewHolderBinding((LinearLayout) view,
                (TextView) view.findViewById(R.id.name),
                (TextView) view.findViewById(R.id.last_active),
                (Button) view.findViewById(R.id.deauthorize));
    }
}
