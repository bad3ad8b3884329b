package links;

import android.text.method.MovementMethod;

import app.text.ClickableLinkMovementMethod;

/**
 * Movement method of texts whose links go to a listener instead of a browser.
 */
public final class ClickableLinkMovement {

    private ClickableLinkMovement() {
    }

    public static MovementMethod create(LinkHandler.OnLinkClickListener listener) {
        return ClickableLinkMovementMethod.getInstance(listener::onLinkClick);
    }

    public static MovementMethod create(ClickableLinkMovementMethod.OnLinkClickListener listener) {
        return ClickableLinkMovementMethod.getInstance(listener);
    }
}
