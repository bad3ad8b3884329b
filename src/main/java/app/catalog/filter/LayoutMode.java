/*
 * Lists the layout styles a catalog view can take.
 */
package app.catalog.filter;

public enum LayoutMode {
        List,

        GridSmall,
        Grid,
        Newsstand,
        Carousel
    }
