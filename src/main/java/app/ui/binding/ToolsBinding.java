/*
 * Binds the article tools row. bind casts the given view to the row's LinearLayout, and the
 * private constructor looks up each tool icon inside it by id once and stores it in a final field.
 * getRoot returns the LinearLayout type, narrower than the View the interface declares.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evsanor.zubeteandroid.R;

/**
 * The article tools row: more, bookmark, share, listen, comment and font buttons in one
 * LinearLayout.
 */
public final class ToolsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout toolsRoot;
    @NonNull
    public final ImageView toolsMoreIcon;
    @NonNull
    public final ImageView toolsBookmarkIcon;
    @NonNull
    public final ImageView toolsShareIcon;
    @NonNull
    public final ImageView toolsListenIcon;
    @NonNull
    public final ImageView toolsCommentIcon;
    @NonNull
    public final ImageView toolsFontIcon;

    private ToolsBinding(@NonNull LinearLayout root) {
        this.toolsRoot = root;
        this.toolsMoreIcon = root.findViewById(R.id.tools_more_icon);
        this.toolsBookmarkIcon = root.findViewById(R.id.tools_bookmark_icon);
        this.toolsShareIcon = root.findViewById(R.id.tools_share_icon);
        this.toolsListenIcon = root.findViewById(R.id.tools_listen_icon);
        this.toolsCommentIcon = root.findViewById(R.id.tools_comment_icon);
        this.toolsFontIcon = root.findViewById(R.id.tools_font_icon);
    }

    @NonNull
    public static ToolsBinding bind(@NonNull View view) {
        // The view passed in must be the row's LinearLayout itself, not a parent of it, since it
        // is cast directly and its children are then found by id.
        return new ToolsBinding((LinearLayout) view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.toolsRoot;
    }
}
