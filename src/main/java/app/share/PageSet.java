/*
 * A mutable set of page numbers that starts with one given page; handleShareLink builds it from
 * the requested page.
 */
package app.share;

import java.util.HashSet;

public final class PageSet extends HashSet<Integer> {
    public PageSet(int i) {
        add(Integer.valueOf(i));
    }
}
