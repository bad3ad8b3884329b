/*
 * Binds a list screen made of a toolbar, a RecyclerView and a loading status view under a
 * LinearLayout root; getRoot returns that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.view.LoadingStatusView;

public final class LoadingListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LoadingStatusView loadingStatus;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameter order is loadingStatus, recyclerView, toolbar, matching the field assignments;
     * each argument is stored as given.
     */
    public LoadingListBinding(@NonNull LinearLayout root, @NonNull LoadingStatusView loadingStatus, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
        this.root = root;
        this.loadingStatus = loadingStatus;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
