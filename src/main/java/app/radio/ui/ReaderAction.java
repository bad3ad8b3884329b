/*
 * Actions the radio screen handles: nine stateless singleton actions named by ordinal, plus two
 * that carry an int, a duration in milliseconds and a position value. The click listeners shown
 * pass the shared instances to RadioFragment.handleAction. No class defines equals, so instances
 * compare by identity.
 */
package app.radio.ui;

import org.jetbrains.annotations.NotNull;

public interface ReaderAction {

    /**
     * Two DurationActions with the same milliseconds are not equal, because equals is not
     * overridden.
     */
    public static final class DurationAction implements ReaderAction {
        /**
         * SeekBarProgressListener fills this with seek bar seconds times 1000.
         */
        public final int durationMs;

        public DurationAction(int i) {
            this.durationMs = i;
        }
    }

    public static final class EighthAction implements ReaderAction {
        @NotNull
        public static final EighthAction instance = new EighthAction();
    }

    public static final class FifthAction implements ReaderAction {
        @NotNull
        public static final FifthAction instance = new FifthAction();
    }

    public static final class FirstAction implements ReaderAction {
        @NotNull
        public static final FirstAction instance = new FirstAction();
    }

    public static final class FourthAction implements ReaderAction {
        @NotNull
        public static final FourthAction instance = new FourthAction();
    }

    public static final class NinthAction implements ReaderAction {
        @NotNull
        public static final NinthAction instance = new NinthAction();
    }

    public static final class PositionAction implements ReaderAction {
        /**
         * A plain int; no range is checked here.
         */
        public final int value;

        public PositionAction(int i) {
            this.value = i;
        }
    }

    public static final class SecondAction implements ReaderAction {
        @NotNull
        public static final SecondAction instance = new SecondAction();
    }

    public static final class SeventhAction implements ReaderAction {
        @NotNull
        public static final SeventhAction instance = new SeventhAction();
    }

    public static final class SixthAction implements ReaderAction {
        @NotNull
        public static final SixthAction instance = new SixthAction();
    }

    public static final class ThirdAction implements ReaderAction {
        @NotNull
        public static final ThirdAction instance = new ThirdAction();
    }
}
