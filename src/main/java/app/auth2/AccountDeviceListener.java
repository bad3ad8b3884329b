/*
 * Turns each start of a device element in a SAX stream into an AccountDevice appended to a
 * caller-owned list, reading five attributes by name.
 */
package app.auth2;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.List;

import org.xml.sax.Attributes;

public final class AccountDeviceListener implements StartElementListener {
    public AccountDeviceListener(List list) {
        this.devices = list;
    }

    public final List devices;

    @Override
    public final void start(Attributes attributes) {
        // Integer.parseInt throws NumberFormatException when either timestamp attribute is missing
        // or not a whole number, and that exception propagates to the parser.
        devices.add(new AccountDevice(attributes.getValue("activation-number"), attributes.getValue("client-number"),
                attributes.getValue("client-name"), Integer.parseInt(attributes.getValue("last-active-at")),
                Integer.parseInt(attributes.getValue("created-at"))));
    }
}
