package keys;

import android.view.KeyEvent;

/** The key code the reader acts on for a key event. */
public final class KeyMapper {

    private KeyMapper() {
    }

    public static int getKeyCode(KeyEvent event) {
        return event.getKeyCode();
    }
}
