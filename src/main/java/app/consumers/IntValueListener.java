/*
 * SAX end-of-text handler whose mode picks the target: 0 sets the page count of the item in a
 * holder, 1 stores the integer in the holder itself, any other mode updates a HotspotManager.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import app.mirovik.HotspotManager;

public final class IntValueListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public IntValueListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        switch (mode) {
            case 0:
                // Whitespace is stripped before parsing, so "1 024" becomes 1024; an empty holder
                // ignores the text.
                if (((ValueHolder) target).value != null) {
                    ((MyLibraryItem) ((ValueHolder) target).value).pageCountValue = Integer.parseInt(body.replaceAll("\\s", ""));
                }
                break;
            case 1:
                ((ValueHolder) target).value = Integer.parseInt(body);
                break;
            default:
                HotspotManager hotspotManager = (HotspotManager) target;
                // Seconds become milliseconds, so 30 gives 30000; the pending reload message is
                // removed first so only one stays queued.
                hotspotManager.setCacheTimeoutMs(Integer.parseInt(body) * 1000);
                hotspotManager.getReloadHandler().removeMessages(1);
                hotspotManager.getReloadHandler().sendEmptyMessageDelayed(1, hotspotManager.getCacheTimeoutMs());
                break;
        }
    }
}
