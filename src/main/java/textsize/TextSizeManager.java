package textsize;

import android.util.TypedValue;
import android.widget.TextView;

import app.di4.AppContainer;

import java.util.WeakHashMap;

/**
 * The reader's text size applied to comment texts: the user's font size offset (in sp) is added to
 * each text's own size (baseSize for comment bodies).
 */
public final class TextSizeManager {

    public static final TextSizeManager INSTANCE = new TextSizeManager();

    /** Size in sp of a comment's body text before the user's offset. */
    public static final float baseSize = 15f;

    /** Each view's size in sp as laid out, so the offset is never added twice. */
    private final WeakHashMap<TextView, Float> originalSizes = new WeakHashMap<>();

    private TextSizeManager() {
    }

    public int getSizeOffset() {
        return AppContainer.peekInstance().getUserPreferences().fontSizeOffset;
    }

    public void applyTextSize(TextView view) {
        if (view == null) {
            return;
        }
        Float original = originalSizes.get(view);
        if (original == null) {
            original = view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
            originalSizes.put(view, original);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, original + getSizeOffset());
    }
}
