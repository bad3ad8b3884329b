/*
 * Shows a gifted-issue campaign screen that loads the campaign's promo block and lets the user
 * claim the gift and open the issue. onCreateView binds the views, watches the network and starts
 * loadCampaign, whose results arrive on the main thread. The open button runs requestCampaign,
 * which allocates the gift and then hands off to RequestAccessRunnable on success or
 * ErrorOrResultConsumer on failure. The fields campaign, loading and disposable are shared with
 * these helper classes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.NetworkUtils;
import app.article.SessionData;
import app.books.flow.DialogLauncher;
import app.catalog4.GiftAllocator;
import app.catalog4.SampleGiftCampaignLoader;
import app.newspaper.ui.FragmentConsumer;
import app.newspaper.ui.ServiceLocator;
import app.promo.PromoBlockMapper;
import app.reader.api.Reader2;
import app.analytics2.ErrorDialogConsumer;
import app.rx.ActivityTransformer;
import app.viewer.BaseFragment2;

import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.zubeteandroid.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class GiftedIssueCampaignFragment
  extends BaseFragment2 {
    public static final int PLACEHOLDER = 0;
    /**
     * Stays null until a campaign is loaded; DispatchConsumer reloads on reconnect only while it
     * is null, and requestCampaign needs it set.
     */
    public SessionData campaign;
    /**
     * Holds the observer of the latest load or allocation; each call overwrites it, so
     * onDestroyView disposes only the most recent one.
     */
    public AtomicReference disposable;
    public io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    public ImageView customLogo;
    public View customShadow;
    public TextView custom1Text;
    public TextView custom2Text;
    public TextView disclaimerText;
    public ImageView imageBackground;
    public Reader2 promoSubscription;
    public Disposable subscription;

    public Button openButton;
    public View progress;
    public View rootView;
    /**
     * Blocks repeated taps in requestCampaign; the allocation error handler sets it back to false.
     */
    public volatile boolean loading = false;

    /**
     * Needs progress already bound and an "id" string in the fragment arguments.
     */
    public final void loadCampaign() {
        this.progress.setVisibility(View.VISIBLE);
        String request = getArgs().getString("id");
        Single source;
        // The id "-1" serves a built-in sample campaign after a one-second delay on the
        // computation scheduler; any other id is fetched from the server, so id 42 becomes the GET
        // path v1/gifts/campaigns/42/promoblock, and the response is mapped through
        // PromoBlockMapper.
        if (request.equals("-1")) {
            io.reactivex.rxjava3.internal.operators.single.SingleFromCallable sample = new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(SampleGiftCampaignLoader.INSTANCE);
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();
            Objects.requireNonNull(unit, "unit is null");
            Objects.requireNonNull(scheduler, "scheduler is null");
            source = new io.reactivex.rxjava3.internal.operators.single.SingleDelay<>(sample, 1, unit, scheduler, false).subscribeOn(scheduler);
        } else {
            Single response = new RestRequest(
              ServiceLocator.getService(),
              String.format("v1/gifts/campaigns/%s/promoblock", new Object[]{request}))
                .get();
            source = new io.reactivex.rxjava3.internal.operators.single.SingleMap<>(response, PromoBlockMapper.instance);
        }
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
          new FragmentConsumer(this, 1), new ErrorDialogConsumer(this, 8));
        // The results are delivered on the main thread because the consumers touch views; the
        // observer is stored so onDestroyView can cancel a load that is still running.
        source
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(observer);
        this.disposable = observer;
    }

    public final void requestCampaign() {
        if (loading)
            return;
        loading = true;
        // ActivityTransformer ties the allocation to the host activity.
        Completable completable = GiftAllocator.allocateGift(campaign.campaignId, campaign.info.id);
        completable = (Completable) new ActivityTransformer<>(getActivity()).apply(completable);
        disposable = (AtomicReference) completable
          .subscribe(new RequestAccessRunnable(this), new ErrorOrResultConsumer(this, 0));
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gifted_issue_campaign, container, false);
        // A click listener makes the root consume taps, so touches do not fall through to views
        // behind this fragment.
        rootView.setOnClickListener(EmptyClickListener.instance);
        progress = rootView.findViewById(R.id.progress);
        customLogo = rootView.findViewById(R.id.customLogo);
        openButton = rootView.findViewById(R.id.open_button);
        openButton.setOnClickListener(v -> requestCampaign());
        openButton.setEnabled(false);
        openButton.setAlpha(0.5f);
        customShadow = rootView.findViewById(R.id.customShadow);
        imageBackground = rootView.findViewById(R.id.imageBackground);
        custom1Text = rootView.findViewById(R.id.userCustom1);
        custom2Text = rootView.findViewById(R.id.userCustom2);
        disclaimerText = rootView.findViewById(R.id.disclaimer);
        subscription = NetworkUtils.observeNetwork(new DispatchConsumer(this, 0));
        // Runs after progress is bound, because loadCampaign shows that view first.
        loadCampaign();
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cancels launched dialogs and disposes the pending request and the network subscription
        // before the view is torn down.
        DialogLauncher.cancelAll();
        if (disposable != null)
            ((Disposable) disposable).dispose();
        if (subscription != null)
            subscription.dispose();
        if (promoSubscription != null)
            promoSubscription.onStart();
        super.onDestroyView();
    }
}
