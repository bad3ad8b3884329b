/*
 * Refreshes the local subscription table from the server one service at a time and returns the
 * result. It marks the subject as loading and takes a snapshot of the local list. For each service
 * it fetches all subscriptions and replaces that service's rows. It then reads the table again,
 * updates the auto-delivery setting from the before and after lists, and posts the new list to the
 * subject on the main thread. Because it blocks on network calls, observeSubscriptions runs it on
 * the io scheduler.
 */
package app.subscription4;

import threading.MainHandler;
import app.account.Resource;

import com.evsanor.pressreader.android.core.Service;

import app.catalog4.ServerRequest;

import app.subscription3.AutoDeliverySubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class SubscriptionsLoader implements Callable<List<AutoDeliverySubscription>> {
    public static final SubscriptionsLoader instance = new SubscriptionsLoader();

    @Override
    public final List<AutoDeliverySubscription> call() {
        MainHandler.get().post(SubscriptionsEmitter.instance);
        List readSubscriptions = SubscriptionManager.loadSubscriptions();
        Iterator iterator = SubscriptionManager.serviceRegistry.getAllServices().iterator();
        while (iterator.hasNext()) {
            Service service = (Service) iterator.next();
            try {
                List arrayList = new ArrayList();
                ServerRequest serverRequest = new ServerRequest("get-subscriptions", false);
                serverRequest.extraXml = "<subscription-type>All</subscription-type>";
                // While the response is parsed, the listener collects each subscription element
                // into arrayList.
                serverRequest.responseElement.getChild("subscription").setStartElementListener(new SubscriptionItemStartListener(service, arrayList));
                serverRequest.sendRequest(service, null, 3000, 30000);
                // Rows are replaced only after the request returns without throwing, so a failed
                // service keeps its old rows, while an empty answer clears them.
                SubscriptionManager.database.deleteByService(service);
                SubscriptionManager.database.insertAll(arrayList);
            } catch (Exception e) {
                logging.Logger.Tree log = logging.Logger.tree;
                log.tag("AutoDelivery");
                log.d(e);
            }
        }
        List loadSubscriptions = SubscriptionManager.loadSubscriptions();
        SubscriptionManager.updateSyncState(readSubscriptions, loadSubscriptions);
        MainHandler.get().post(() -> SubscriptionManager.subscriptionsSubject.onNext(new Resource.SuccessResource<List<AutoDeliverySubscription>>(loadSubscriptions, false)));
        return loadSubscriptions;
    }
}
