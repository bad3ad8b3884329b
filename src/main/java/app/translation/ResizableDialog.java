/*
 * Base dialog that sizes itself to the screen and sizes itself again after layout changes.
 * setContentView attaches a ResizableDialogLayoutListener, which calls resizeToScreen when the
 * orientation or the laid-out size changes, and lastOrientation records the orientation of the
 * last resize.
 */
package app.translation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import device.DeviceUtils;

public class ResizableDialog extends Dialog {
    /**
     * This is 600 density-independent units in pixels, used as the smallest tablet dialog width
     * and height.
     */
    public static final int MIN_DIALOG_SIZE = (int) (600.0f * DeviceUtils.density);
    /**
     * Starts at -1, which matches no real orientation, so the first layout change always causes a
     * resize.
     */
    public int lastOrientation;

    public ResizableDialog(Context context) {
        super(context);
        this.lastOrientation = -1;
    }

    /**
     * Phones get 90% of each screen side. Tablets get 70% of each side, raised to at least
     * MIN_DIALOG_SIZE. Example tablet at 1600x2560 with density 2.0: the height is 1792, and the
     * width of 1120 is raised to 1200.
     */
    public void resizeToScreen() {
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        int newHeight = (int) (screenSize.y * 0.7d);
        if (newHeight < MIN_DIALOG_SIZE) {
            newHeight = MIN_DIALOG_SIZE;
        }
        int newWidth = (int) (screenSize.x * 0.7d);
        if (newWidth < MIN_DIALOG_SIZE) {
            newWidth = MIN_DIALOG_SIZE;
        }
        if (!DeviceUtils.isTablet()) {
            layoutParams.width = (int) (screenSize.x * 0.9d);
        } else {
            layoutParams.width = newWidth;
        }
        if (!DeviceUtils.isTablet()) {
            layoutParams.height = (int) (screenSize.y * 0.9d);
        } else {
            layoutParams.height = newHeight;
        }
        getWindow().setAttributes(layoutParams);
    }

    @Override // android.app.Dialog
    public final void setContentView(@NonNull View view) {
        super.setContentView(view);
        // Attaching the listener here means that any content set through this method keeps the
        // window resized on later layout changes.
        view.addOnLayoutChangeListener(new ResizableDialogLayoutListener(this));
    }
}
