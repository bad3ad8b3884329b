/*
 * Holds the views of a comments layout whose root is a CommentsThreadView. getRoot returns root,
 * and commentsThread is a separate reference that the constructor does not compare with root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView;

public final class CommentsBinding implements ViewBinding {
    @NonNull
    public final CommentsThreadView root;

    @NonNull
    public final CommentsThreadView commentsThread;

    public CommentsBinding(@NonNull CommentsThreadView root, @NonNull CommentsThreadView commentsThread) {
        this.root = root;
        this.commentsThread = commentsThread;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
