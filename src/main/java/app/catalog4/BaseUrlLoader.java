/*
 * Loads base URLs from a service's "get-base-urls" XML command into OnlineViewResource entries.
 * fetchBaseUrl queries one service into a private single-entry map and returns that entry's first
 * path. loadBaseUrls tries services in order and writes into the shared
 * OnlineViewResource.resourcesByName; it falls back to a bundled asset parsed into the same map.
 * bindBaseUrlListeners wires the SAX listeners that both paths share.
 */
package app.catalog4;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.NetworkUtils;
import app.account.ValueHolder;
import app.auth2.TagListListener;
import app.cache.resources.OnlineViewResource;
import app.di4.AppContainer;
import lh.ServiceRepository;
import files.FileUtils;
import logging.Logger;

public final class BaseUrlLoader {

    public static String fetchBaseUrl(Service service) {
        // The result lands in this local resource and map, so a single query does not change the
        // app-wide resourcesByName table.
        OnlineViewResource baseUrls = new OnlineViewResource.OnlineViewType();
        HashMap<String, OnlineViewResource> resources = new HashMap<>();
        resources.put(baseUrls.name, baseUrls);
        ServerRequest request = new ServerRequest("get-base-urls", false);
        request.includeServiceInfo = false;
        bindBaseUrlListeners(resources, request.responseElement);
        request.sendRequestWithDefaultTimeout(service, null);
        return baseUrls.getFirstPath();
    }

    /**
     * Returns true as soon as one service answers without throwing. Otherwise it parses the
     * bundled asset and returns false if no network attempt failed, or throws a RuntimeException
     * that wraps the last network error.
     */
    public static boolean loadBaseUrls(Context context, boolean doForce) {
        List<Service> reachable;
        Throwable networkError = null;
        // The network is tried only when doForce is false and NetworkUtils reports a changed
        // network state; with doForce true, only the bundled file is read.
        if (!doForce && NetworkUtils.isNetworkStateChanged()) {
            reachable = AppContainer.peekInstance().getCoreService().getReachableServices(true);
            // When no service is reachable, every known service is tried instead, sorted with
            // priority given to the default service.
            if (reachable.isEmpty()) {
                ServiceReachability reachability = AppContainer.peekInstance().getCoreService();
                reachable = new ArrayList<>(AppContainer.peekInstance().getServiceManager().getAllServices());
                reachability.sortWithPriority(reachable, AppContainer.peekInstance().getServiceManager().getDefaultService());
            }
            for (Service service : reachable) {
                try {
                    ServerRequest request = new ServerRequest("get-base-urls", false);
                    request.includeServiceInfo = false;
                    bindBaseUrlListeners(OnlineViewResource.resourcesByName, request.responseElement);
                    request.sendRequestWithDefaultTimeout(service, null);
                    OnlineViewResource onlineViewResource = OnlineViewResource.ONLINE_VIEW;
                    String imagesBaseUrl = onlineViewResource == null ? null : onlineViewResource.getFirstPath();
                    // If the first path of ONLINE_VIEW is non-empty and differs from the service's
                    // email field, that field is updated and the service is saved through
                    // ServiceRepository.
                    if (!TextUtils.isEmpty(imagesBaseUrl) && !imagesBaseUrl.equals(service.email)) {
                        service.email = imagesBaseUrl;
                        ServiceRepository.save(service);
                    }
                    // The first successful service ends the loop, so later services are not
                    // queried.
                    return true;
                } catch (Throwable error) {
                    // Only the last failure is kept for the rethrow at the end; earlier ones are
                    // only logged.
                    networkError = error;
                    Logger.log(networkError);
                }
            }
        }
        // fall back to the bundled base urls
        InputStream is = null;
        try {
            is = context.getAssets().open("resources/get-base-urls.xml");
            // The asset's root is "nd" with a "response" child, so the listeners bound for a
            // network response apply unchanged to the bundled file.
            RootElement response = new RootElement("nd");
            bindBaseUrlListeners(OnlineViewResource.resourcesByName, response.getChild("response"));
            Xml.parse(is, Xml.Encoding.UTF_8, response.getContentHandler());
        } catch (Throwable err) {
            // A failure to open or parse the asset is logged and swallowed. If logging itself
            // throws, the stream is closed before that error is rethrown.
            try {
                Logger.log(err);
            } catch (Throwable logError) {
                FileUtils.closeQuietly(is);
                throw logError;
            }
        }
        FileUtils.closeQuietly(is);
        // After a network failure, the bundled values are still loaded before the method throws.
        if (networkError == null) {
            return false;
        }
        throw new RuntimeException(networkError);
    }

    public static void bindBaseUrlListeners(Map<String, OnlineViewResource> store, Element element) {
        // Both listeners get this one holder: the service start listener puts the resource chosen
        // by name into it, and the url text listener is given the same holder, so it sees the
        // resource of the enclosing service element.
        ValueHolder<OnlineViewResource> result = new ValueHolder<>();
        element.getChild("service").setStartElementListener(new ServiceVersionListener(result, store));
        element.getChild("service").getChild("url").setEndTextElementListener(new TagListListener(result, 1));
    }
}
