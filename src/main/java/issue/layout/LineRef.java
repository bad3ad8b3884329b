/*
 * Pairs a fixed index with a page rect that is filled in after construction.
 */
package issue.layout;

public final class LineRef {
    public PageRect line;
    public final int index;

    public LineRef(int index) {
        this.index = index;
    }
}
