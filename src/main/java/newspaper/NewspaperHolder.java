package newspaper;

import com.evsanor.pressreader.android.NewspaperView;

/**
 * The newspaper screen that a page slider belongs to, so the slider can select pages and drive the
 * screen's toolbar.
 */
public final class NewspaperHolder {
    public final NewspaperView newspaperView;

    public NewspaperHolder(NewspaperView newspaperView) {
        this.newspaperView = newspaperView;
    }
}
