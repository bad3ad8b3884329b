/*
 * A modal ListPopupWindow whose width is capped at the screen width or 320 dp, whichever is
 * smaller, and which sits one action bar height higher than its anchor. Its show and dismiss log
 * any Throwable instead of passing it to the caller.
 */
package app.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import app.di4.AppContainer;
import com.evsanor.zubeteandroid.R;
import logging.Logger;
import device.DeviceUtils;

public final class DropdownPopup extends androidx.appcompat.widget.ListPopupWindow {

    public DropdownPopup(Context context) {
        super(context);
        setModal(true);
        // Width comes from the app-wide context in AppContainer, not from the passed one; for
        // example, a 1080 px screen at density 3 gives min(1080, 960) = 960 px.
        setContentWidth(Math.min(((WindowManager) AppContainer.peekInstance().context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth(), (int) (320 * DeviceUtils.density)));
        // The negative offset moves the list up by the standard action bar height.
        setVerticalOffset(-AppContainer.peekInstance().context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
    }

    public static DropdownPopup create(Context context) {
        // Wraps the caller's context in the app theme so that the popup is always built with that
        // theme.
        context = new ContextThemeWrapper(context, com.evsanor.zubeteandroid.R.style.Theme_Pressreader_Base_DayNight);
        return new DropdownPopup(context);
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

}
