/*
 * Click listener that asks the device management fragment to load its device list again.
 */
package devicemanagement;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final DeviceManagementFragment fragment;

    public ActionClickListener(DeviceManagementFragment deviceManagementFragment) {
        this.fragment = deviceManagementFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadDevices();
    }
}
