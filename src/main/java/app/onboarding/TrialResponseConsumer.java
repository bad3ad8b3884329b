/*
 * Rx consumer driven by type. Type 0 handles a ManualSignInEvent for a TrialManager; any other
 * type passes a GetIssuesResponse to an OrderHelper with no error.
 */
package app.onboarding;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.account.OrderHelper;
import app.events.ManualSignInEvent;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

public final class TrialResponseConsumer implements Consumer {
    public final Object target;
    public final int type;
    /**
     * type decides how target and the item are cast in accept, so the two must match or accept
     * throws ClassCastException.
     */
    public TrialResponseConsumer(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                TrialManager trialManager = (TrialManager) this.target;
                ManualSignInEvent manualSignInEvent = (ManualSignInEvent) obj;
                Objects.requireNonNull(trialManager);
                Service service = manualSignInEvent.service;
                // Eligibility is requested again, without confirmation, only when the event's
                // service exists, has been checked and is a registered user; any other sign-in is
                // ignored.
                if (service != null && service.checked && service.isRegisteredUser()) {
                    trialManager.requestTrialEligibility(true);
                }
                return;
            default:
                OrderHelper orderHelper = (OrderHelper) this.target;
                GetIssuesResponse getIssuesResponse = (GetIssuesResponse) obj;
                // A finishing activity drops the response, so nothing is handled for a screen that
                // is closing.
                if (!orderHelper.activity.isFinishing()) {
                    orderHelper.handleResponse(getIssuesResponse, (JsonException) null);
                    return;
                }
                return;
        }
    }
}
