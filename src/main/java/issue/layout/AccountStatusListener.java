/*
 * Copies the attributes of an account-status start element onto the SubscriptionState given at
 * construction, so that one state collects whatever each call finds.
 */
package issue.layout;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.account.SubscriptionState;
import dates.DateParser;
import logging.Logger;

/**
 * Reads the account-status element of a subscription-status answer into the shared
 * SubscriptionState; absent attributes leave its fields as they are.
 */
public final class AccountStatusListener implements StartElementListener {
    public final SubscriptionState state;
    public final int kind;

    public AccountStatusListener(SubscriptionState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void start(Attributes attrs) {
        // Any failure, such as a non-numeric type or grace-period-days, is logged and ends the
        // copy there: fields set earlier keep their new values, later ones stay as they were.
        try {
            String type = attrs.getValue("type");
            if (type != null) state.type = Integer.parseInt(type);
            // Flags only turn on: "1" sets true, while "0" or a missing attribute leaves the
            // previous value, so active true with active="0" stays true.
            state.active = "1".equals(attrs.getValue("active")) || state.active;
            state.autoRenew = "1".equals(attrs.getValue("auto-renew")) || state.autoRenew;
            state.cancelled = "1".equals(attrs.getValue("cancelled")) || state.cancelled;
            state.trial = "1".equals(attrs.getValue("trial")) || state.trial;
            state.paid = "1".equals(attrs.getValue("paid")) || state.paid;
            String expiry = attrs.getValue("expiry-date");
            if (expiry != null) state.expiryDate = DateParser.parse(expiry);
            String grace = attrs.getValue("grace-period-days");
            if (grace != null) state.gracePeriodDays = Integer.parseInt(grace);
            // Text attributes replace the field only when present; a present but empty value still
            // replaces it.
            if (attrs.getValue("currency") != null) state.currency = attrs.getValue("currency");
            if (attrs.getValue("language") != null) state.language = attrs.getValue("language");
            if (attrs.getValue("plan-name") != null) state.planName = attrs.getValue("plan-name");
            if (attrs.getValue("default-country") != null) state.defaultCountry = attrs.getValue("default-country");
            if (attrs.getValue("region") != null) state.region = attrs.getValue("region");
            if (attrs.getValue("version") != null) state.version = attrs.getValue("version");
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
