/*
 * Receives the eligibility bundle for a TrialManager, picks the first subscription that has a
 * promo campaign, and then shows either a trial confirmation dialog or an eligibility error
 * dialog. On the eligible path the confirmation text is filled with price, duration and start
 * date, and OK hands the response to PromoClickListener. On the error path the service list is
 * refreshed, the unlimited flag picks one of two dialogs, and a TrialEligibilityErrorEvent is
 * posted. Every dialog clears the manager's disposables on cancel, dismiss or Cancel.
 */
package app.onboarding;

import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import on.EventBus;
import app.di4.AppContainer;
import app.events.TrialEligibilityErrorEvent;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.zubeteandroid.R;

import io.reactivex.rxjava3.functions.Consumer;
import app.utils.EligibilityBundle;
import po.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class EligibilityConsumer implements Consumer {
    public final TrialManager manager;
    /**
     * When true, the eligible path shows nothing; the error path behaves the same either way.
     */
    public final boolean skipConfirmation;

    /**
     * Creates an instance of {@link EligibilityConsumer} with owner {@link  TrialManager}
     * and the {@link #skipConfirmation} flag.
     * <p>An eligible promo subscription leads to a confirmation dialog, otherwise an
     * eligibility error dialog is shown.</p>
     *
     * @param manager          - owner
     * @param skipConfirmation - when true, no confirmation dialog is shown for an eligible subscription
     */
    public EligibilityConsumer(TrialManager manager, boolean skipConfirmation) {
        this.manager = manager;
        this.skipConfirmation = skipConfirmation;
    }

    @Override
    public final void accept(Object obj) {
        TrialManager owner = this.manager;
        boolean skip = this.skipConfirmation;
        EligibilityBundle eligibilityBundle = (EligibilityBundle) obj;
        Objects.requireNonNull(owner);
        SparseArray sparseArray = (SparseArray) eligibilityBundle.profiles;
        TrialEligibilityResponse trialEligibilityResponse = (TrialEligibilityResponse) eligibilityBundle.response;
        List<Subscription> list = (List) eligibilityBundle.subscriptions;
        Subscription subscription = null;
        // Linear search for the first subscription with a non-null promoCampaign, so list order
        // decides which one wins. An empty list, or one without any promo, leaves subscription
        // null.
        Iterator it = list.iterator();
        do {
            if (!it.hasNext()) {
                break;
            }
            Subscription subscription2 = (Subscription) it.next();
            if (subscription2.promoCampaign != null) {
                subscription = subscription2;
                break;
            }
        } while (true);

        // Both conditions are required. A promo subscription with eligible false, or eligible true
        // without any promo subscription, falls to the error path.
        if (subscription != null && trialEligibilityResponse.eligible) {
            if (!skip) {
                TrialEligibilityResponse eligibility = (TrialEligibilityResponse) eligibilityBundle.response;
                String string = owner.activity.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
                PromoCampaign promoCampaign = subscription.promoCampaign;
                HashMap<String, String> values = new HashMap<>();
                values.put("{price}", subscription.price);
                if (promoCampaign != null) {
                    // The start date is today plus the campaign duration in days: a duration of 7
                    // formats the date one week from now, as "d MMM yyyy" in the default locale.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, promoCampaign.duration);
                    values.put("{duration}", String.valueOf(promoCampaign.duration));
                    values.put("{start_date}",
                            new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calendar.getTime()));
                } else {
                    // Blank values keep every placeholder key present in the map given to
                    // UrlUtils.format.
                    values.put("{duration}", "");
                    values.put("{start_date}", "");
                }
                // The map keys include their braces, matching the placeholders in the confirmation
                // body resource.
                String message = UrlUtils.format(string, values);
                // OK starts the purchase through PromoClickListener. Cancel runs
                // TrialClickListener type 0, which clears the disposables and dismisses.
                // Back-cancel clears the disposables as well.
                new AlertDialog.Builder(owner.createThemedContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                        .setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle)
                        .setMessage(message)
                        .setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, new PromoClickListener(owner, subscription, eligibility))
                        .setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new TrialClickListener(owner, 0))
                        .setOnCancelListener(new TrialCancelListener(owner))
                        .show();
            }
        } else {
            Boolean bool = (Boolean) eligibilityBundle.unlimited;
            if (subscription == null) {
                // walks the list up to the first active subscription; the result is not used
                Iterator it2 = list.iterator();
                while (it2.hasNext() && !((Subscription) it2.next()).active) {
                }
            }
            // The refresh is requested before either dialog appears, whichever error dialog
            // follows.
            AppContainer.getInstance().getServiceManager().refresh();
            // The unlimited flag chooses between a single-button dialog and a Yes/No dialog.
            if (bool.booleanValue()) {
                // The only button runs ExploreClickListener type 0; any dismissal clears the
                // manager's disposables through DismissCallback.
                new AlertDialog.Builder(owner.createThemedContext())
                        .setTitle(R.string.trial_error_eligibility_title)
                        .setMessage(R.string.trial_error_eligibility_unlimited)
                        .setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, new ExploreClickListener(owner, 0))
                        .setOnDismissListener(new DismissCallback(owner))
                        .show();
            } else {
                // Yes runs ConfirmClickListener type 0 and No simply dismisses; either way,
                // dismissal clears the disposables through DismissRefreshListener.
                new AlertDialog.Builder(owner.createThemedContext())
                        .setTitle(R.string.trial_error_eligibility_title)
                        .setMessage(R.string.trial_error_eligibility)
                        .setPositiveButton(R.string.btn_yes, new ConfirmClickListener(owner, 0))
                        .setNegativeButton(R.string.btn_no, new DismissClickListener(owner))
                        .setOnDismissListener(new DismissRefreshListener(owner))
                        .show();
            }
            // Posted on every error path, right after the chosen dialog is shown.
            EventBus.bus.post(new TrialEligibilityErrorEvent());
        }
    }
}
