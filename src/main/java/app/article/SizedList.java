/*
 * ArrayList subclass whose only addition is a constructor taking the initial capacity.
 */
package app.article;

import java.util.ArrayList;

public class SizedList<T> extends ArrayList<T> {
    public SizedList(int i) {
        super(i);
    }
}
