package callbacks;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

/**
 * Posted by a search field to show its drop-down once the current event is handled. The kind
 * names the case; the search field posts 2.
 */
public final class DropDownRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DropDownRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        SearchAutoComplete.showDropDownSafely((SearchAutoComplete) target);
    }
}
