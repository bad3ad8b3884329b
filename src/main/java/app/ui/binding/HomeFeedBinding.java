/*
 * View binding for the home feed, built by hand. The outer binding pairs the screen's root view
 * with a nested Content binding, whose root is the refresh layout itself. Nothing here inflates or
 * looks up views; callers construct both bindings from views they already hold.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;

/**
 * Binding for the home feed screen: its content part holds the pull-to-refresh layout.
 */
public final class HomeFeedBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final Content content;

    public HomeFeedBinding(@NonNull View root, @NonNull Content content) {
        this.root = root;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

    /** The feed content with its refresh layout. */
    public static final class Content implements ViewBinding {
        @NonNull
        public final SwipeRefreshLayoutEx swipeRefreshLayout;

        public Content(@NonNull SwipeRefreshLayoutEx swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }

        @Override
        @NonNull
        public View getRoot() {
            // The refresh layout is Content's root, so getRoot returns the same view as
            // swipeRefreshLayout.
            return this.swipeRefreshLayout;
        }
    }
}
