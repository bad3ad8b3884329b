/*
 * Applies one of three updates chosen by the id given at construction: 0 loads a campaign logo
 * into a GiftedIssueCampaignFragment, 1 refreshes a hotspot button's icon, and any other id merges
 * newly loaded comments into an AddCommentView. The target must match the id, since each branch
 * casts it.
 */
package app.dialog;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import app.article.ArticleComments;
import app.article.ConfigLoader;
import app.catalog4.DateFormats;

import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;

public final class UpdateConsumer
  implements Consumer {
    public final int id;
    public final Object target;

    public UpdateConsumer(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.id) {
            case 0: {
                GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) this.target;
                ConfigLoader config = (ConfigLoader) object;
                // A logo URL that does not start with "http" gets the image server prefix and is
                // saved back, so later calls do not add the prefix twice.
                if (!fragment.campaign.logoUrl.startsWith("http")) {
                    fragment.campaign.logoUrl = config.imageServerUrl + fragment.campaign.logoUrl;
                }
                Glide.with(fragment.customLogo).load(fragment.campaign.logoUrl).into(fragment.customLogo);
                return;
            }
            case 1: {
                HotSpotFloatingButton button = (HotSpotFloatingButton) this.target;
                button.refreshIcon();
                return;
            }
            default: {
                AddCommentView view = (AddCommentView) this.target;
                ArticleComments loaded = (ArticleComments) object;
                // The handler gets one message before the comment thread is changed and another
                // once the merge is complete.
                view.handler.sendEmptyMessage(200005);
                ArticleComments current = view.commentsThread;
                current.postsCount = loaded.postsCount;
                String title = current.articleTitle;
                // Reading this field makes sure DateFormats is initialized
                SimpleDateFormat dateFormat = DateFormats.defaultFormat;
                // Title, article id and issue id are taken from the loaded data only when empty,
                // so values the view already holds are kept; the fields after them are replaced
                // outright.
                if (TextUtils.isEmpty(title)) {
                    current.articleTitle = loaded.articleTitle;
                }
                if (TextUtils.isEmpty(current.articleId)) {
                    current.articleId = loaded.articleId;
                }
                if (TextUtils.isEmpty(current.issueId)) {
                    current.issueId = loaded.issueId;
                }
                current.posts = loaded.posts;
                current.postsById = loaded.postsById;
                current.likeItVotes = loaded.likeItVotes;
                current.hateItVotes = loaded.hateItVotes;
                current.currentVote = loaded.currentVote;
                current.authorName = loaded.authorName;
                view.handler.sendEmptyMessage(200001);
                return;
            }
        }
    }
}
