package readmore;

import android.text.Html;
import android.view.View;

import app.seltanix.collections.CommentThreadAdapter;

/**
 * The "show more" link of a collapsed comment: kind 1 puts the whole text into the comment's text
 * view and hides the link.
 */
public final class ShowMoreClickListener implements View.OnClickListener {

    public final Object target;
    public final String text;
    public final int kind;

    public ShowMoreClickListener(Object target, String text, int kind) {
        this.target = target;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CommentThreadAdapter.CommentViewHolder holder = (CommentThreadAdapter.CommentViewHolder) target;
        holder.textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        holder.moreTextView.setVisibility(View.GONE);
    }
}
