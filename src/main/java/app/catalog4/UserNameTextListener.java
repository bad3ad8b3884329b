package app.catalog4;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

/**
 * Keeps the user name sent with a device-limit answer as the request's device limit details.
 */
public final class UserNameTextListener implements TextElementListener {
    public final ServerRequest request;

    public UserNameTextListener(ServerRequest request) {
        this.request = request;
    }

    @Override
    public void start(Attributes attributes) {
    }

    @Override
    public void end(String text) {
        request.deviceLimitDetails = text;
    }
}
