/*
 * Sends a "universal-register" request and collects the service names from the response into a
 * map. Listeners on the service-name element fill the map as the SAX response is parsed. call()
 * then returns null for no match, the map itself for one entry, or a LinkedHashMap ordered by
 * EntryValueComparator.
 */
package app.auth2;

import android.sax.Element;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import app.account.ValueHolder;
import app.catalog4.ServerRequest;

public final class ServiceMapTask implements Callable<Object> {
    public final String country;
    public final String language;
    public final AuthorizationPresenter session;
    public final String serviceName;

    public ServiceMapTask(AuthorizationPresenter session, String serviceName, String country, String language) {
        this.session = session;
        this.serviceName = serviceName;
        this.country = country;
        this.language = language;
    }

    @Override
    public final Object call() {
        AuthorizationPresenter session = this.session;
        AuthorizationManager manager = session.authorizationService;
        String serviceUrl = session.getServiceUrl();
        HashMap map = new HashMap(1);
        ServerRequest request = new ServerRequest("universal-register", false);
        request.includeServiceInfo = false;
        // The request body is the authentication XML followed by a resend-issues flag of 0.
        // Service info is left out of the request.
        request.extraXml = manager.buildAuthenticationXml(this.serviceName, this.country, this.language, "") + "<resend-issues>0</resend-issues>";
        // Shared between the start-element listener and the end-text listener. This is how each
        // name entry can see data captured when its element opened.
        ValueHolder holder = new ValueHolder();
        Element element = request.responseElement.getChild("service-name");
        element.setStartElementListener(new AttributeStartListener(holder, 0));
        element.setEndTextElementListener(new ServiceNameMapListener(map, holder));
        // Sends with no service, so the request depends only on serviceUrl. The map is complete
        // once this call returns.
        request.sendRequestWithDefaultTimeout((com.evsanor.pressreader.android.core.Service)null, serviceUrl);
        if(map.isEmpty()) {
            return null;
        } else if(map.size() == 1) {
            return map;
        } else {
            // Several services found: order them by value
            LinkedList entries = new LinkedList(map.entrySet());
            Collections.sort(entries, EntryValueComparator.INSTANCE);
            // Copying the sorted entries into a LinkedHashMap keeps the comparator's order for
            // callers that iterate the result.
            LinkedHashMap sorted = new LinkedHashMap();
            for(Object item : entries) {
                Map.Entry entry = (Map.Entry)item;
                sorted.put((String)entry.getKey(), (String)entry.getValue());
            }

            return sorted;
        }
    }
}
