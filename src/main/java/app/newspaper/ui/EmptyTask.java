/*
 * Stateless RxJava Action that has no effect when run, shared through the static instance field.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;

import io.reactivex.rxjava3.functions.Action;

public final class EmptyTask implements Action {

    public static final EmptyTask instance = new EmptyTask();

    @Override
    public final void run() {
        String pendingArticleId = NewspaperView.pendingArticleId;
    }
}
