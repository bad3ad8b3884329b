/*
 * RxJava consumer whose behaviour depends on an int kind fixed at construction; subject and holder
 * are cast to different types for each kind. Kind 0 receives a link string, shares it together
 * with the article summary through the system chooser, then logs the share. Any other kind
 * receives a Long it does not use and posts an AnimationScrollRunnable to a view held through a
 * WeakReference. ShareUtils.shareArticleBookmark creates kind 0.
 */
package app.share;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.newspaperview.AnimationScrollRunnable;
import com.evsanor.pressreader.android.newspaperview.DisplayBoxItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

import issue.layout.Article;

public final class ActionConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final Object subject;
    public final Object holder;

    // kind 0 shares an article link; any other kind posts a scroll runnable to the referenced view
    @Override
    public final void accept(Object obj1) {
        switch (kind) {
            case 0: {
                Article article = (Article) subject;
                Activity activity = (Activity) holder;
                String link = (String) obj1;
                // Without a summary the message starts with the blank line. With summary "Rain
                // expected" and link "L" the text is "Rain expected\n\nL"; shareText then puts the
                // issue header in front of it.
                String comment = article.getSummary(true) != null ? article.getSummary(true).text : "";
                ShareUtils.shareText(activity, article, article.issue, comment + "\n\n" + link);
                ShareUtils.trackShare(article, article.issue);
                break;
            }
            default: {
                DisplayBoxItem displayBoxItem = (DisplayBoxItem) subject;
                Reference articleViewLayout = (WeakReference) holder;
                Long l = (Long) obj1;
                Objects.requireNonNull(displayBoxItem);
                // The view may already have been collected, in which case nothing is posted.
                View view = (View) articleViewLayout.get();
                if (view != null) {
                    view.post(new AnimationScrollRunnable(displayBoxItem, articleViewLayout, 0));
                }
                break;
            }
        }
    }

    public ActionConsumer(Object obj, Object obj2, int i) {
        this.kind = i;
        this.subject = obj;
        this.holder = obj2;
    }
}
