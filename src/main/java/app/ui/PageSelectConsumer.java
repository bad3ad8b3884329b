/*
 * A consumer that reads the "issue" string from a JSON object and gives it, with the selected page
 * set, to the view's pageSetView. It enables pageSetView according to
 * NetworkUtils.isNetworkStateChanged().
 */
package app.ui;

import app.account.NetworkUtils;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;
import functions.Consumer3;

import java.util.Objects;
import java.util.Set;

public final class PageSelectConsumer implements Consumer3 {
    public final CreatePageSetContextView view;
    public final Set selectedPages;

    @Override
    public final void accept(Object object) {
        CreatePageSetContextView view = this.view;
        Set selectedPages = this.selectedPages;
        // Anything but a JsonElement throws ClassCastException, a non-object throws
        // IllegalStateException in getAsJsonObject, and a missing "issue" field leads to a
        // NullPointerException.
        JsonElement it = (JsonElement) object;

        float scaleFactor = CreatePageSetContextView.scaleFactor;
        Objects.requireNonNull(view);
        String date = it.getAsJsonObject().get("issue").getAsString();
        view.pageSetView.setSelectedPages(selectedPages);
        view.pageSetView.setIssue(date);
        view.pageSetView.setEnabled(NetworkUtils.isNetworkStateChanged());
    }

    public PageSelectConsumer(CreatePageSetContextView view, Set selectedPages) {
        this.view = view;
        this.selectedPages = selectedPages;
    }
}
