/*
 * Loads a campaign's background into the fragment's imageBackground once a ConfigLoader arrives. A
 * URL that does not start with "http" is made absolute by prefixing the config's imageServerUrl,
 * so "/bg/1.jpg" becomes imageServerUrl followed by "/bg/1.jpg". The result is written back to the
 * campaign, so the prefix is added only once. Glide then applies ImageTransformation to the
 * bitmap.
 */
package app.dialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.article.ConfigLoader;
import app.article.SessionData;
import app.di4.AppContainer;
import bitmap.ImageTransformation;
import io.reactivex.rxjava3.functions.Consumer;

public final class LoadImageConsumer
  implements Consumer {
    public final GiftedIssueCampaignFragment fragment;
    public final SessionData campaign;

    public LoadImageConsumer(GiftedIssueCampaignFragment fragment, SessionData campaign) {
        this.fragment = fragment;
        this.campaign = campaign;
    }

    @Override
    public final void accept(Object object) {
        GiftedIssueCampaignFragment fragment = this.fragment;
        SessionData campaign = this.campaign;
        ConfigLoader config = (ConfigLoader) object;
        if (!campaign.backgroundUrl.startsWith("http")) {
            campaign.backgroundUrl = config.imageServerUrl + campaign.backgroundUrl;
        }
        Glide.with(AppContainer.getInstance().context)
          .load(campaign.backgroundUrl)
          .apply(RequestOptions.bitmapTransform(new ImageTransformation()))
          .into(fragment.imageBackground);
    }
}
