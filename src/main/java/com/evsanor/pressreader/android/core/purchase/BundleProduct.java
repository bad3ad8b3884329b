/*
 * Holds one purchasable bundle as plain public fields and moves it between Android components
 * through Parcelable. writeToParcel and the Parcel constructor must write and read the same fields
 * in the same order. That order is id, name, the three flags as 1/0 ints, price text, then
 * duration count and a one-letter unit code. getPrice turns the display price text into a number.
 */
package com.evsanor.pressreader.android.core.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog4.DateFormats;

public class BundleProduct implements Parcelable {

    public int productId;
    public String   name;
    public boolean hasTrial;
    public boolean isRecurring;
    public boolean isFeatured;
    public String   priceText;
    public Duration duration;

    // Strips everything but digits and dots before parsing the price.
    public final double getPrice() {
        // priceText must be non-null. Example: "$12.99/mo" becomes "12.99" before parsing, and 0.0
        // is passed as the second argument.
        return DateFormats.parseDouble(priceText.replaceAll("[^\\d.]+",""), 0.0d);
    }

    public static final class Duration {
        public int count;
        public DurationUnit unit;

        public enum DurationUnit {
            Days,
            Months
        }

        public Duration(int count, String unitCode) {
            this.count = count;
            // Only the exact code "d" maps to Days; null or any other code, including "m", gives
            // Months.
            unit = "d".equals(unitCode) ? DurationUnit.Days : DurationUnit.Months;
        }
    }

    public BundleProduct() {
    }

    public BundleProduct(int productId,
                         String name,
                         boolean hasTrial,
                         boolean isRecurring,
                         boolean isFeatured,
                         String priceText,
                         Duration duration) {

        this.productId = productId;
        this.name = name;
        this.hasTrial = hasTrial;
        this.isRecurring = isRecurring;
        this.isFeatured = isFeatured;
        this.priceText = priceText;
        this.duration = duration;
    }

    public BundleProduct(final Parcel in) {
        productId = in.readInt();
        name = in.readString();
        hasTrial = in.readInt() == 1;
        isRecurring = in.readInt() == 1;
        isFeatured = in.readInt() == 1;
        priceText = in.readString();
        // Always builds a Duration, so a product read from a parcel never has a null duration.
        duration = new Duration(in.readInt(), in.readString());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(productId);
        dest.writeString(name);
        dest.writeInt(hasTrial ? 1 : 0);
        dest.writeInt(isRecurring ? 1 : 0);
        dest.writeInt(isFeatured ? 1 : 0);
        dest.writeString(priceText);
        // duration must be non-null here; the unit goes out as "d" or "m", which the Duration
        // constructor maps back to the same unit.
        dest.writeInt(duration.count);
        dest.writeString(duration.unit == Duration.DurationUnit.Days ? "d" : "m");
    }

    public static final Parcelable.Creator<BundleProduct> CREATOR = new Parcelable.Creator<BundleProduct>() {
        @Override
        public BundleProduct createFromParcel(final Parcel in) {
            return new BundleProduct(in);
        }

        @Override
        public BundleProduct[] newArray(final int size) {
            return new BundleProduct[size];
        }
    };
}
