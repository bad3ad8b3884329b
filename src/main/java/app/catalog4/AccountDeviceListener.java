/*
 * On the start of each device XML element, reads activation number, client number, client name and
 * two integer timestamps from its attributes. It builds an AccountDevice from them and appends it
 * to the userDevices list of the ServerRequest given at construction.
 */
package app.catalog4;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import org.xml.sax.Attributes;

public final class AccountDeviceListener implements StartElementListener {
    public final ServerRequest request;

    public AccountDeviceListener(ServerRequest request) {
        this.request = request;
    }

    @Override
    public final void start(Attributes attrs) {
        ServerRequest xmlRequest = request;

        String activationNumber = attrs.getValue("activation-number");
        String clientNum = attrs.getValue("client-number");
        String clientName = attrs.getValue("client-name");
        // Integer.parseInt throws NumberFormatException when the attribute is missing or not a
        // whole number. Nothing here catches it, so the exception leaves the SAX callback.
        int lastActive = Integer.parseInt(attrs.getValue("last-active-at"));
        int created = Integer.parseInt(attrs.getValue("created-at"));

        AccountDevice device = new AccountDevice(activationNumber, clientNum, clientName, lastActive, created);

        xmlRequest.userDevices.add(device);
    }
}
