/*
 * A HashSet of page numbers that starts with page 0 only.
 */
package app.share;

import java.util.HashSet;

public final class FirstPageSet extends HashSet<Integer> {
    public FirstPageSet() {
        add(0);
    }
}
