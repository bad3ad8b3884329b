/*
 * Mutable subscription record whose checks combine the type, auto-renew flag, expiry date, grace
 * period and bundle items. isCurrentlyActive is built from isTypeOne, hasItems and isExpired, and
 * both hasItems and isExpired work on the items filtered by getActiveItems. Time checks use the
 * device clock at call time.
 */
package app.account;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import app.bundles.BundleStatus;
import app.di4.AppContainer;

public final class SubscriptionState {
    public boolean active;
    public boolean autoRenew;
    public boolean cancelled;
    public String currency;
    public String defaultCountry;
    public Date expiryDate;
    public int gracePeriodDays;
    public String language;
    public String planName;
    public boolean trial;
    public int type;
    public String version;
    @NotNull
    public ArrayList items = new ArrayList<>();
    public boolean paid;
    public String region;
    public String token;

    /**
     * Returns whole days from now to date, truncated toward zero, and 0 for null. A future time
     * less than a day away counts as 1: 12 hours gives 1, 36 hours gives 1, minus 12 hours gives
     * 0, and minus 36 hours gives -1.
     */
    public final long daysUntil(Date date) {
        long days;
        if (date == null) {
            return 0;
        }
        long time = date.getTime() - new Date().getTime();
        long convert = TimeUnit.MILLISECONDS.toDays(time);
        if (convert == 0 && time > 0) {
            days = 1;
        } else {
            days = convert;
        }
        return days;
    }

    /**
     * A stored subscription_country preference takes priority; defaultCountry is used only when no
     * preference is saved.
     */
    public final String getCountry() {
        String string = AppContainer.peekInstance().getUserPreferences().preferences.getString("subscription_country", null);
        if (string == null) {
            return this.defaultCountry;
        }
        return string;
    }

    @NotNull
    public final List<BundleStatus> getActiveItems() {
        ArrayList items = this.items;
        java.util.ArrayList arrayList = new java.util.ArrayList();
        java.util.Iterator it = items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((BundleStatus) next).isFreeTrialBundle()) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public final boolean isCurrentlyActive() {
        // True only when type is 1, there is a filtered item or autoRenew is set, and isExpired is
        // false.
        if (!isTypeOne() || ((!hasItems() && !this.autoRenew) || isExpired())) {
            return false;
        }
        return true;
    }

    /**
     * Matches str against the product ids of items whose end date is after now, using equals, so a
     * null str matches only a null product id.
     */
    public final boolean hasItem(String str) {
        long time = new Date().getTime();
        ArrayList items = this.items;
        java.util.ArrayList arrayList = new java.util.ArrayList();
        java.util.Iterator it = items.iterator();
        while (true) {
            boolean notEnded = true;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // An end date equal to the current time counts as ended.
            if (!(((BundleStatus) next).getEndDate() > time)) {
                notEnded = false;
            }
            if (notEnded) {
                arrayList.add(next);
            }
        }
        java.util.ArrayList arrayList2 = new java.util.ArrayList(arrayList.size());
        java.util.Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((BundleStatus) it2.next()).getProductId());
        }
        return arrayList2.contains(str);
    }

    /**
     * With filtered items present, the subscription is expired unless type is 1 and one of them
     * ends after now, so any other type with items is always expired. Without items, it is expired
     * only when autoRenew is set and either the expiry date has passed or gracePeriodDays is 0. A
     * null expiryDate with autoRenew and a 3-day grace period is therefore not expired.
     */
    public final boolean isExpired() {
        boolean hasValidItem;
        Date date = this.expiryDate;
        if (hasItems()) {
            hasValidItem = false;
            if (isTypeOne()) {
                List<BundleStatus> activeItems = getActiveItems();
                Iterator<BundleStatus> it = activeItems.iterator();
                while (it.hasNext()) {
                    if (it.next().getEndDate() > System.currentTimeMillis()) {
                        hasValidItem = true;
                        break;
                    }
                }
            }
            if (!hasValidItem) {
                return true;
            }
        } else if (this.autoRenew && ((date != null && date.getTime() <= System.currentTimeMillis()) || this.gracePeriodDays == 0)) {
            return true;
        }
        return false;
    }

    public final boolean hasItems() {
        // Counts only items that pass the free-trial filter in getActiveItems.
        return !getActiveItems().isEmpty();
    }

    public final boolean isTypeOne() {
        return this.type == 1;
    }

    public final boolean isActive() {
        return this.active;
    }
}
