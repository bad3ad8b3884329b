/*
 * Holds a trial-eligibility answer that Gson fills from the JSON keys isEligible, promoCode and
 * notEligibleReason, and it can be passed through a Parcel. Equality and hash code look only at
 * the eligible flag, so two responses with different promo codes or reasons compare equal and hash
 * alike.
 */
package com.evsanor.pressreader.android.banners.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.onboarding.EligibilityData;

public class TrialEligibilityResponse implements Parcelable, EligibilityData {

    @SerializedName("isEligible")
    public boolean eligible;

    @SerializedName("promoCode")
    public String promoCode;

    @SerializedName("notEligibleReason")
    public int reason;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrialEligibilityResponse)) return false;
        TrialEligibilityResponse that = (TrialEligibilityResponse) o;
        return eligible == that.eligible;
    }

    @Override
    public final int hashCode() {
        return (eligible ? 1 : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor, which reads a byte, a string and an int in
     * this same sequence.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as byte 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(this.eligible ? (byte) 1 : (byte) 0);
        dest.writeString(this.promoCode);
        dest.writeInt(this.reason);
    }

    public TrialEligibilityResponse() {
    }

    public TrialEligibilityResponse(Parcel in) {
        this.eligible = in.readByte() != 0;
        this.promoCode = in.readString();
        this.reason = in.readInt();
    }

    public static final Creator<TrialEligibilityResponse> CREATOR = new Creator<TrialEligibilityResponse>() {
        @Override
        public TrialEligibilityResponse createFromParcel(Parcel source) {
            return new TrialEligibilityResponse(source);
        }

        @Override
        public TrialEligibilityResponse[] newArray(int size) {
            return new TrialEligibilityResponse[size];
        }
    };
}
