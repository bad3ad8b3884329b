/*
 * Confirmation OK handler that starts a TrialPurchase with the promo code from the eligibility
 * response captured when the dialog was built.
 */
package app.onboarding;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.Objects;

public final class PromoClickListener implements DialogInterface.OnClickListener {

    public final TrialManager manager;

    public final TrialEligibilityResponse response;

    public PromoClickListener(TrialManager trialManager, Subscription subscription, TrialEligibilityResponse trialEligibilityResponse) {
        this.manager = trialManager;
        this.response = trialEligibilityResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TrialManager trialManager = this.manager;
        TrialEligibilityResponse trialEligibilityResponse = this.response;
        // Closes the dialog before reading the promo code, whose plan the trial then buys.
        Objects.requireNonNull(trialManager);
        dialogInterface.dismiss();
        String str = trialEligibilityResponse.promoCode;
        // A new TrialPurchase is created and started for each click, and the promo code is passed
        // exactly as read from the response, null included.
        new TrialPurchase(trialManager, str).start();
    }
}
