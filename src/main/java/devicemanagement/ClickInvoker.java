/*
 * Click listener that forwards its device item to the adapter's device-click callback. The
 * callback is fetched at click time, so a replaced callback is the one invoked.
 */
package devicemanagement;

import android.view.View;

import ui.devices.UiAccountDevice;

public final class ClickInvoker implements View.OnClickListener {
    public final DeviceAdapter adapter;
    public final UiAccountDevice item;

    public ClickInvoker(DeviceAdapter deviceAdapter, UiAccountDevice uiAccountDevice) {
        this.adapter = deviceAdapter;
        this.item = uiAccountDevice;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.getOnDeviceClick().invoke(this.item);
    }
}
