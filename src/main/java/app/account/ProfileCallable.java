/*
 * call() supplies a value chosen by kind. Kind 0 gives the subscription status needed by an
 * OrderHelper's order, and any other kind gives an auth token for the target Service. Exceptions
 * from these lookups propagate to the caller.
 */
package app.account;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.net.AuthService;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.catalog4.SubscriptionStatusClient;

public final class ProfileCallable implements Callable {
    public final int kind;
    public final Object target;

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0:
                        OrderHelper orderHelper = (OrderHelper) this.target;
                OrderHelper.OrderState orderState = orderHelper.orderState;
                Service service = orderState.selectedService;
                // With no service chosen yet, the publication is looked up by issue prefix alone.
                // pickService gets the publication's only service when there is exactly one,
                // otherwise null, plus an empty list. The status is then fetched for whatever
                // service pickService left in the order state.
                if (service == null) {
                    Publication publication = orderHelper.newspaperDao.findNewspaper(null, orderState.issuePrefix);
                    OrderHelper.pickService(publication, ((ArrayList) publication.getServices()).size() == 1 ? (Service) ((ArrayList) publication.getServices()).get(0) : null, new ArrayList(), orderHelper.orderState);
                    return SubscriptionStatusClient.fetchSubscriptionStatus(orderHelper.orderState.selectedService);
                }
                SubscriptionState subscriptionState = orderState.selectedIssue;
                // A stored selectedIssue is returned directly, without a new status request.
                if (subscriptionState != null) {
                    return subscriptionState;
                }
                return SubscriptionStatusClient.fetchSubscriptionStatus(service);
            default:
                return AuthService.getToken((Service) this.target);
        }
    }

    public ProfileCallable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
