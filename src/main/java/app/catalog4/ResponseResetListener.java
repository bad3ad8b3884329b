/*
 * At the start of a response element, resets the owning ServerRequest's error code to 0, its error
 * message to null and its user device list to empty. Values from an earlier response on the same
 * request therefore do not carry into the new one.
 */
package app.catalog4;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class ResponseResetListener implements StartElementListener {
    public final ServerRequest request;

    public ResponseResetListener(ServerRequest request) {
        this.request = request;
    }

    @Override
    public final void start(Attributes attrs) {
        ServerRequest xmlRequest = request;
        xmlRequest.errorCode = 0;
        xmlRequest.errorMessage = null;
        xmlRequest.userDevices.clear();
    }
}
