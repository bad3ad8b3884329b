/*
 * Calls resizeToScreen on a ResizableDialog after a layout change when the orientation or the
 * view's width or height differs from before.
 */
package app.translation;

import android.content.Context;
import android.view.View;

import app.navigation.BaseRouter;

public final class ResizableDialogLayoutListener implements View.OnLayoutChangeListener {
    public final ResizableDialog dialog;

    public ResizableDialogLayoutListener(ResizableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ResizableDialog resizableDialog = this.dialog;
        // When the context does not lead to an activity, the orientation is taken as 0. A dialog
        // whose recorded orientation is still -1 will therefore still resize once.
        Context context = BaseRouter.getActivity(resizableDialog.getContext());
        int currentOrientation;
        if (context != null) {
            currentOrientation = context.getResources().getConfiguration().orientation;
        } else {
            currentOrientation = 0;
        }
        // Resize again when the orientation or the laid-out size changed
        if (resizableDialog.lastOrientation != currentOrientation || top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            resizableDialog.resizeToScreen();
            resizableDialog.lastOrientation = currentOrientation;
        }
    }
}
