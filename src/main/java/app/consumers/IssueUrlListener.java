/*
 * Turns an element's text into a full request URL by appending the client version, the service
 * password, the client number, a fixed width of 768, a snapped thumbnail height and an empty
 * statistics value. It then adds the URL to the current item's listeners, and does nothing when
 * there is no current item.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import java.util.Locale;

import app.account.ValueHolder;
import device.DeviceUtils;
import app.di4.AppContainer;
import app.di.BreakpointResolver;

public final class IssueUrlListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final Service service;

    public IssueUrlListener(ValueHolder holder, Service service) {
        this.holder = holder;
        this.service = service;
    }

    @Override public final void end(String body) {
        if (holder.value != null) {
            // The height is the slider image size converted from pixels to density-independent
            // units, truncated to int, then snapped by snapToSizeStep; for example, 150 px at
            // density 2 gives 75 before snapping.
            String url = String.format(
                    Locale.US,
                    "%s&clientVer=%s&activationNumber=%s&ClientNumber=%d"
                            + "&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00"
                            + "&thumbnailWidth=%d"
                            + "&optionalParameters=true||%s|1"
                            + "&statistics=",

                    body,
                    AppContainer.peekInstance().appState.clientVersion,
                    service.password,
                    Integer.valueOf(AppContainer.peekInstance().appState.getClientNumber()),
                    Integer.valueOf(768),
                    Integer.valueOf(BreakpointResolver.snapToSizeStep((int) (AppContainer.peekInstance().context.getResources()
                            .getDimensionPixelOffset(R.dimen.slider_item_image_height) / DeviceUtils.density))));
            ((MyLibraryItem) holder.value).listeners.add(url);
        }
    }
}
