package app.billing2;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.account.PublicationPeriod;

/**
 * Holds newspaper info and flags for one screen; both flags start enabled.
 */
public final class NewspaperState extends androidx.lifecycle.ViewModel {
    public NewspaperInfo newspaperInfo;
    public boolean retryEnabled = true;
    public boolean loadingEnabled = true;
    public PublicationPeriod readerSettings;
    /** Set once the download has been launched from the confirmation. */
    public boolean downloadStarted;

    /** The issue can be downloaded once its info names a title and a date. */
    public final boolean canDownload() {
        return hasValidInfo();
    }

    /**
     * True only when info is present and both its title and date are non-null.
     */
    public final boolean hasValidInfo() {
        Object title;
        NewspaperInfo info = newspaperInfo;
        if (info != null) {
            title = info.title;
        } else {
            title = null;
        }
        if (title != null) {
            Object date;
            if (info != null) {
                date = info.date;
            } else {
                date = null;
            }
            if (date != null) {
                return true;
            }
        }
        return false;
    }
}
