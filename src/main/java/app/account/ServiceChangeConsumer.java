/*
 * Two RxJava consumers share this class, selected by kind. Kind 0 applies a pending service
 * request to an OrderHelper, and any other kind makes a HotspotManager schedule a reload whatever
 * Boolean arrives.
 */
package app.account;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import app.books.flow.ServiceResultListener;
import app.mirovik.HotspotManager;

public final class ServiceChangeConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final Object target;

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                        OrderHelper orderHelper = (OrderHelper) this.target;
                        OrderHelper.PendingRequest pendingRequest = (OrderHelper.PendingRequest) obj;
                        // Both checks run while holding the helper's monitor, so code that locks
                        // the same helper sees them as one step.
                        synchronized (orderHelper) {
                        // A requested service that differs from the selected one is pushed to the
                        // view behind the listener, which must be a ServiceResultListener whose
                        // ref is an ArticleDetailsView. The order is confirmed only when the
                        // request's issue key equals the order's issue prefix.
                        if (orderHelper.listener != null && !pendingRequest.service.equals(orderHelper.orderState.selectedService)) {
                                    ((ArticleDetailsView) ((ServiceResultListener) orderHelper.listener).getRef()).selectedService = pendingRequest.service;
                                }
                        if (orderHelper.orderState.issuePrefix.equals(pendingRequest.issueKey)) {
                                    orderHelper.finishConfirm(true);
                                }

                }
                return;

            default:
                HotspotManager hotspotManager = (HotspotManager) this.target;
                Boolean bool = (Boolean) obj;
                hotspotManager.scheduleReload();
                return;
        }
    }

    public ServiceChangeConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
