/*
 * An immutable value with two flags: whether a trial may be started and whether premium is
 * available. Equality and hashing use both flags.
 */
package app.billing.trial;

import org.jetbrains.annotations.NotNull;

public final class TrialEligibility {

    public final boolean isPremiumAvailable;
    public final boolean isTrialEligible;

    /**
     * The arguments come trial flag first and premium flag second, the reverse of the field
     * declaration order.
     */
    public TrialEligibility(boolean isTrialEligible, boolean isPremiumAvailable) {

        this.isTrialEligible = isTrialEligible;
        this.isPremiumAvailable = isPremiumAvailable;
    }

    @Override
    @NotNull
    public String toString() {
        return "UserTrialEligibility(isTrialEligible=" + this.isTrialEligible + ", isPremiumAvailable=" + this.isPremiumAvailable + ')';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrialEligibility)) {
            return false;
        }
        TrialEligibility trialEligibility = (TrialEligibility) obj;
        if (this.isTrialEligible != trialEligibility.isTrialEligible) {
            return false;
        }
        return this.isPremiumAvailable == trialEligibility.isPremiumAvailable;
    }

    @Override
    public int hashCode() {
        // The hash is 31 * hash(trial) + hash(premium). Boolean.hashCode gives 1231 for true and
        // 1237 for false, so (true, false) hashes to 38161 + 1237 = 39398.
        int hashCode = Boolean.hashCode(this.isTrialEligible) * 31;
        return Boolean.hashCode(this.isPremiumAvailable) + hashCode;
    }

    public boolean getTrialEligible() {
        return isTrialEligible;
    }

    public boolean getPremiumAvailable() {
        return isPremiumAvailable;
    }
}
