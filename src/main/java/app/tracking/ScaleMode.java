/*
 * Models a scale mode as preset types Fit, Fill and Crop, each with a shared INSTANCE and fixed
 * values 1, 2 and 3, plus Custom, which carries any int and compares by that int.
 */
package app.tracking;

import org.jetbrains.annotations.NotNull;

public abstract class ScaleMode {

    public static final class Fit extends app.tracking.ScaleMode {
        @NotNull
        public static final ScaleMode.Fit INSTANCE = new ScaleMode.Fit();

        public Fit() {
            super(1);
        }
    }

    public static final class Fill extends app.tracking.ScaleMode {
        @NotNull
        public static final ScaleMode.Fill INSTANCE = new ScaleMode.Fill();

        public Fill() {
            super(2);
        }
    }

    public static final class Crop extends app.tracking.ScaleMode {
        @NotNull
        public static final ScaleMode.Crop INSTANCE = new ScaleMode.Crop();

        public Crop() {
            super(3);
        }
    }

    public static final class Custom extends app.tracking.ScaleMode {
        public final int customValue;

        public Custom(int customValue) {
            super(customValue);
            this.customValue = customValue;
        }

        @Override
        public boolean equals(Object other) {
            // Reference equality short-circuits to true; otherwise only another Custom with the
            // same customValue matches, so Custom(1) is not equal to Fit.INSTANCE though both have
            // value 1.
            return this != other ? other instanceof ScaleMode.Custom && this.customValue == ((ScaleMode.Custom) other).customValue : true;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(this.customValue);
        }

        @Override
        @NotNull
        public String toString() {
            return "Custom(customValue=" + this.customValue + ')';
        }
    }

    public ScaleMode(int value) {
        this.value = value;
    }

    public final int value;

}
