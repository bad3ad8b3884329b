package app.consumers;

import android.sax.EndTextElementListener;

/** Activation's EnableTTS: the issue can be listened to (type 1) only when the text is "true". */
public final class BaseHubAdapter implements EndTextElementListener {
    public final LibraryItemDownloader owner;
    public final int kind;

    public BaseHubAdapter(LibraryItemDownloader owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        owner.document.type = "true".equalsIgnoreCase(body) ? 1 : 0;
    }
}
