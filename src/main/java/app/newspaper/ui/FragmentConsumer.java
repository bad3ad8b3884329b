package app.newspaper.ui;

import android.view.View;

import app.article.SessionData;
import app.dialog.GiftedIssueCampaignFragment;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Result consumer of a fragment's load; kind 1 shows a loaded gift campaign on
 * GiftedIssueCampaignFragment: progress hidden, the offer and its motto shown, background loaded and
 * the open button enabled.
 */
public final class FragmentConsumer implements Consumer<Object> {

    public final Object target;
    public final int kind;

    public FragmentConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) target;
        SessionData campaign = (SessionData) value;
        fragment.campaign = campaign;
        fragment.progress.setVisibility(View.GONE);
        fragment.custom1Text.setText(campaign.offerText);
        fragment.custom2Text.setText(campaign.motto);
        fragment.custom2Text.setVisibility(campaign.motto == null ? View.GONE : View.VISIBLE);
        if (campaign.backgroundUrl.length() > 0) {
            Glide.with(fragment.imageBackground).load(campaign.backgroundUrl).into(fragment.imageBackground);
        }
        fragment.openButton.setEnabled(true);
        fragment.openButton.setAlpha(1f);
    }
}
