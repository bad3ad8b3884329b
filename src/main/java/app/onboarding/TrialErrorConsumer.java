/*
 * Rx consumer driven by type. Type 0 ignores the item and has a TrialManager request eligibility
 * again. Any other type treats the item as a Throwable and reports it, with no response, to an
 * OrderHelper.
 */
package app.onboarding;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.account.OrderHelper;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class TrialErrorConsumer implements Consumer {
    public final int type;
    public final Object target;
    public TrialErrorConsumer(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                ((TrialManager) this.target).requestTrialEligibility(false);
                return;
            default:
                // The Throwable is never rethrown; the OrderHelper always gets a call, with a
                // JsonException or with null.
                OrderHelper orderHelper = (OrderHelper) this.target;
                Throwable th = (Throwable) obj;
                Objects.requireNonNull(orderHelper);
                // Only JsonException carries server detail; every other throwable is passed as
                // a null error so the helper still finishes its flow.
                if (th instanceof JsonException) {
                    orderHelper.handleResponse((GetIssuesResponse) null, (JsonException) th);
                    return;
                } else {
                    orderHelper.handleResponse((GetIssuesResponse) null, (JsonException) null);
                }
        }
    }
}
