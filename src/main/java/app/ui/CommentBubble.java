/*
 * Builds a marker for an article's comments, placed at the rectangle of the first block in the
 * article's summary. Paints for the like color, the hate color and centered white text are created
 * once when the class loads, using colors from resources reached through the app container. The
 * bitmap, count and offset fields are public and are left for callers to fill.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import app.di4.AppContainer;

import com.evsanor.zubeteandroid.R;

import issue.layout.Article;
import issue.layout.PageRect;
import issue.layout.TextBlock;

import java.util.ArrayList;

public class CommentBubble {
    public static final Paint hatePaint;
    public static final Paint likePaint;
    public static final TextPaint textPaint = new TextPaint();
    public Bitmap bitmap;
    public RectF bounds;
    public int count;
    public final int itemId;
    public float offset;
    public final Article source;

    static {
        Paint like = new Paint();
        likePaint = like;
        like.setColor(AppContainer.peekInstance().context.getResources().getColor(R.color.comment_bubble_like));
        likePaint.setAntiAlias(true);
        Paint hate = new Paint();
        hatePaint = hate;
        hate.setColor(AppContainer.peekInstance().context.getResources().getColor(R.color.comment_bubble_hate));
        hatePaint.setAntiAlias(true);
        // -1 is opaque white as an ARGB int; CENTER alignment makes the x passed to drawText the
        // text's horizontal midpoint.
        textPaint.setColor(-1);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CommentBubble(Article article) {
        this.source = article;
        // itemId is copied from the article's bottom value when the bubble is built and never
        // changes afterwards.
        this.itemId = article.bottom;
        TextBlock summary = article.getSummary(false);
        ArrayList children = summary.children;
        // Only the first child's rectangle is used, even when the summary has several; with no
        // children, bounds stays null.
        if (children != null && children.size() > 0) {
            this.bounds = new RectF(((PageRect) children.get(0)).toRect());
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CommentBubble) {
            // Equality rests only on bounds, so two bubbles at the same place are equal; null
            // bounds equal only null bounds.
            RectF other = ((CommentBubble) obj).bounds;
            return this.bounds == null ? other == null : this.bounds.equals(other);
        }
        return false;
    }
}
