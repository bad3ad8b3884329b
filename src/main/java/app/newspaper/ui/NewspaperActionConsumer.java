/*
 * Consumer3 with three callbacks chosen by kind: 0 redraws a NewspaperView's render view when it
 * receives true, 1 shows a network-error dialog for a TrialManager after a failure, and any other
 * kind stores the received service on an ArticleDetailsView and rebinds its tags. For that last
 * kind, when a login prompt is required, the article body is also re-rendered and the buttons
 * updated.
 */
package app.newspaper.ui;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.zubeteandroid.R;

import app.events.ServicePairEvent;
import app.onboarding.DismissRetryListener;
import app.onboarding.Function2ClickListener;
import app.onboarding.TrialManager;
import functions.Consumer3;

import java.util.Objects;

public final class NewspaperActionConsumer implements Consumer3 {

    public final Object target;

    public final int kind;

    public NewspaperActionConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                NewspaperView view = (NewspaperView) this.target;
                Boolean event = (Boolean) value;
                String pendingArticleId = NewspaperView.pendingArticleId;

                Objects.requireNonNull(view);
                // A redraw happens only for true, and only while both an issue and a render view
                // exist; false is ignored.
                if (event && view.issue != null && view.renderView != null) {
                    view.renderView.getDisplayBox().invalidate();
                    // postInvalidate only schedules the redraw, and Android allows it from any
                    // thread.
                    view.renderView.postInvalidate();
                }

                return;

            case 1:
                final TrialManager manager = (TrialManager) this.target;
                Throwable throwable = (Throwable) value;

                // The dialog uses the manager's themed context and shows a fixed network-error
                // message; the received throwable is not displayed.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(manager.createThemedContext());
                builder.setTitle(R.string.error_dialog_title);
                builder.setMessage(R.string.error_network_error);
                builder.setNegativeButton(R.string.btn_cancel, new Function2ClickListener(manager, 0));
                DismissRetryListener dismissListener = new DismissRetryListener(manager);
                // The dismiss listener is set on the builder before the dialog is shown.
                builder.setOnDismissListener(dismissListener);
                builder.show();
                return;

            default:
                ArticleDetailsView articleView = (ArticleDetailsView) this.target;
                ServicePairEvent servicePairEvent = (ServicePairEvent) value;
                ColorDrawable placeholder = ArticleDetailsView.placeholderDrawable;

                Objects.requireNonNull(articleView);
                articleView.service = servicePairEvent.service;
                // Runs after service is set, rebinding the panel from the article's current tags.
                articleView.bindTagsPanel(articleView.article.tags);

                if (articleView.requiresLoginPrompt()) {
                    articleView.renderArticleBody();
                    articleView.updateButtonVisibility();
                }

                return;
        }
    }
}
