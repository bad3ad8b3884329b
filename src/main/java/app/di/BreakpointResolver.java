/*
 * Snaps a width to the nearest entry of one of two fixed ascending tables, clamping values outside
 * a table's range to its first or last entry.
 */
package app.di;

public final class BreakpointResolver {
    public static final BreakpointResolver instance = new BreakpointResolver();
    /**
     * Both tables must stay ascending. The literals 16 and 17, and 18 and 19, in the methods match
     * the tables' lengths, so editing a table means updating them too.
     */
    public static final int[] sizeSteps = {40, 80, 110, 160, 180, 240, 290, 302, 320, 360, 400, 480, 600, 640, 768, 800, 960};
    public static final int[] widthSteps = {160, 210, 280, 320, 400, 450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 1000, 1200, 1400, 1600};

    // Returns the entry of widthSteps closest to the given width, clamped to the table's range
    public static int snapToWidthStep(int width) {
        if (width <= BreakpointResolver.widthSteps[0]) {
            return BreakpointResolver.widthSteps[0];
        }

        if (width >= BreakpointResolver.widthSteps[18]) {
            return BreakpointResolver.widthSteps[18];
        }

        // i is always above 0 on a match because of the clamp above. For example, width 225 first
        // meets 280, and since 280 minus 225 is 55, which is not below 225 minus 210, which is 15,
        // it returns 210. An exact tie such as 185 also goes to the lower step, 160.
        for (int i = 0; i < 19; i++) {
            if (BreakpointResolver.widthSteps[i] >= width && i > 0) {
                if (BreakpointResolver.widthSteps[i] - width < (width - BreakpointResolver.widthSteps[i - 1])) {
                    return BreakpointResolver.widthSteps[i];
                }
                return BreakpointResolver.widthSteps[i - 1];

            }
        }

        return BreakpointResolver.widthSteps[0];
    }

    // Returns the entry of sizeSteps closest to the given width, clamped to the table's range
    public static int snapToSizeStep(int width) {
        if (width <= BreakpointResolver.sizeSteps[0]) {
            return BreakpointResolver.sizeSteps[0];
        }

        if (width >= BreakpointResolver.sizeSteps[16]) {
            return BreakpointResolver.sizeSteps[16];
        }

        // For example, width 300 meets 302 first, and since 2 is below 10 it returns 302. Width
        // 295 gives 7 against 5, so it returns 290.
        for (int i = 0; i < 17; i++) {
            if (BreakpointResolver.sizeSteps[i] >= width && i > 0) {
                if (BreakpointResolver.sizeSteps[i] - width < (width - BreakpointResolver.sizeSteps[i - 1])) {
                    return BreakpointResolver.sizeSteps[i];
                }
                return BreakpointResolver.sizeSteps[i-1];
            }
        }
        return BreakpointResolver.sizeSteps[0];
    }
}
