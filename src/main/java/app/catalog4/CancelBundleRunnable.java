/*
 * Sends a "cancel-bundle" server request for one user product when run as an RxJava action. The
 * product id goes into a Bundle, each Bundle entry is turned into an escaped XML element, and the
 * joined XML becomes the request's extra payload before it is sent with the default timeout.
 */
package app.catalog4;

import android.os.BaseBundle;
import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;

public final class CancelBundleRunnable implements io.reactivex.rxjava3.functions.Action {
    public final int userProductId;
    public final Service service;

    public CancelBundleRunnable(int i, Service service) {
        this.userProductId = i;
        this.service = service;
    }

    @Override
    public final void run() {
        int userProductId = this.userProductId;
        Service service = this.service;
        BaseBundle bundle = new Bundle();
        bundle.putInt("user-product-id", userProductId);
        // The request must exist before the loop because its escapeXml is used on each value.
        ServerRequest serverRequest = new ServerRequest("cancel-bundle", false);
        StringBuilder builder = new StringBuilder();
        // Each bundle entry becomes an XML element with an escaped value
        for (String key : bundle.keySet()) {
            // With userProductId 42 this appends "<user-product-id>" plus the escaped text of "42"
            // plus "</user-product-id>", since %1$s reuses the key for both tags.
            builder.append(String.format("<%1$s>%2$s</%1$s>", key, serverRequest.escapeXml(String.format("%s", bundle.get(key)))));
        }
        // Set before sending so that the payload is part of the request sent on the next line.
        serverRequest.extraXml = builder.toString();
        serverRequest.sendRequestWithDefaultTimeout(service, null);
    }
}
