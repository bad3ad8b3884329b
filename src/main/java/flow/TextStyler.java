package flow;

import android.util.TypedValue;
import android.widget.TextView;

import app.di4.AppContainer;

/**
 * Text sizes of article previews in the reader's lists: each base size plus the user's font size
 * offset (in sp).
 */
public final class TextStyler {

    public static final TextStyler INSTANCE = new TextStyler();

    private TextStyler() {
    }

    /** The user's offset added to a description's base size. */
    public int getDescriptionSize() {
        return AppContainer.peekInstance().getUserPreferences().fontSizeOffset;
    }

    public void applyTitleStyle(TextView view) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 + getDescriptionSize());
        }
    }

    public void applyTimeStyle(TextView view) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + getDescriptionSize());
        }
    }
}
