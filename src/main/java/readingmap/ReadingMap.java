package readingmap;

import java.util.Locale;

/** What a render view shows of its pages, as the reading map records it. */
public final class ReadingMap {

    private ReadingMap() {
    }

    /**
     * The part of one page on screen: its left and top and its width and height as fractions of
     * the page, the zoom in percent, the zoom relative to fit, the share of the view it covers, and
     * the page number.
     */
    public static class Entry {
        public final float x;
        public final float y;
        public final float width;
        public final float height;
        public final float zoom;
        public final float relativeZoom;
        public final float visibleFraction;
        public final int pageNumber;

        public Entry(float x, float y, float width, float height, float zoom, float relativeZoom,
                     float visibleFraction, int pageNumber) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.zoom = zoom;
            this.relativeZoom = relativeZoom;
            this.visibleFraction = visibleFraction;
            this.pageNumber = pageNumber;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "p%d %.3f,%.3f %.3fx%.3f z%.0f/%.2f v%.2f",
                    pageNumber, x, y, width, height, zoom, relativeZoom, visibleFraction);
        }
    }

    /** The page on screen of a single-page view. */
    public static class Area extends Entry {
        public Area(float x, float y, float width, float height, float zoom, float relativeZoom,
                    float visibleFraction, int pageNumber) {
            super(x, y, width, height, zoom, relativeZoom, visibleFraction, pageNumber);
        }
    }
}
