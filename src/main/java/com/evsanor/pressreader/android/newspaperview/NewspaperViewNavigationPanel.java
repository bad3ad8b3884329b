/*
 * Drives a navigation side panel that slides horizontally by changing its translationX. Which edge
 * it hides behind depends on issue.hasAccess(): with access the hidden position is +maxWidth,
 * without it is -maxWidth, and fully shown is always 0. setItem must run first, because it stores
 * the issue, inflates the layout and binds every child view that later methods use. Drags go
 * through setScrollProgress and scrollBy, and animated moves use an ObjectAnimator on MyAnimation.
 * Every move first cancels the running animator, so only one animation is ever active. Toolbar
 * clicks are posted to the app event bus, and the calendar is filled from library items and then
 * from a repository observable.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.zubeteandroid.R;

import accounts.ViewClickListener;

import app.account.ConsumerAdapter;
import app.account.Resource;
import bus.AppEventBus;
import app.catalog.lambdas.LatestIssuesRepository;
import config.AppConfiguration;
import app.di4.AppContainer;
import app.events.ToolbarItem;
import app.navigation.BaseRouter;
import app.flow.NavigationClickListener;
import app.flow.NavigationClickListener2;
import app.flow.SubscribeClickListener;
import app.flow.ToolbarClickListener;
import app.consumers.MyLibraryItem;
import errors.ErrorHandler;
import device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class NewspaperViewNavigationPanel extends LinearLayout {

    /**
     * Tablets use this fixed width for the panel; phones use the full screen width (see
     * getMaxWidth).
     */
    public static final int tabletWidth = NewspaperView.getNavigationPanelWidth();
    /**
     * Holds the repository subscription, which is cleared on each loadCalendar call and on detach.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    public ObjectAnimator animator;
    public final MyAnimation scrollAnimation;
    public SearchView searchView;
    public MyLibraryItem issue;
    public CalendarView calendarView;
    public TextView titleView;
    public View font;
    public View fontIncrease;
    public View fontDecrease;
    public View more;
    public View pageViewButton;
    public View textViewButton;
    public View[] actionViews;
    public View pageViewSelected;
    public View textViewSelected;
    public ImageView pageViewIcon;
    public ImageView textViewIcon;
    public TextView pageViewLabel;
    public TextView textViewLabel;
    public View favorite;
    /**
     * While true, scrollBy leaves the panel where the finger put it instead of snapping to an
     * edge.
     */
    public boolean dragging;
    public boolean calendarLoaded;
    public int colorLight;
    public int colorDark;
    public boolean autoScrollEnabled;
    public View radioButton;
    public View bottomView;
    /**
     * Starts true, so scrollBy, and with it setScrollProgress, does not move the panel until
     * something clears this flag.
     */
    public boolean translationLocked = true;

    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorLight = ContextCompat.getColor(getContext(), R.color.white);
        colorDark = ContextCompat.getColor(getContext(), R.color.colorOnSecondary);
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        scrollAnimation = new MyAnimation();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIsFavorite(boolean isFav) {
        // The favorite view may be an icon or a text button depending on the inflated layout; any
        // other view type is left unchanged.
        if (favorite instanceof ImageView) {
            ((ImageView) favorite).setImageResource(isFav ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        } else if (favorite instanceof MaterialButton) {
            if (isFav) {
                ((MaterialButton) favorite).setText(getResources().getString(R.string.following));
                ((MaterialButton) favorite).setTextColor(getResources().getColor(R.color.colorOnSecondary));
            } else {
                ((MaterialButton) favorite).setText(getResources().getString(R.string.follow));
                ((MaterialButton) favorite).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Snaps after a 200 ms delay over 200 ms: with access toward maxWidth (hidden), without access
     * toward 0 (shown). It does nothing when auto-scroll is off or the panel already sits at the
     * target.
     */
    public final void animateToEdge() {
        int toX = getMaxWidth();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (autoScrollEnabled == false) {
            return;
        }

        if (issue.hasAccess()) {
            if (getTranslationX() == toX) {
                return;
            }
        } else {
            if (getTranslationX() == 0) {
                return;
            }
            toX = 0;
        }

        animator = ObjectAnimator.ofFloat(scrollAnimation, "scrollX", getTranslationX(), toX);
        animator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(200);
        animator.start();
    }

    public final void setScrollProgress(float progress) {
        // Progress is clamped to 0–1 and then mapped to a translation offset between -maxWidth and
        // 0.
        progress = Math.max(0, progress);
        progress = Math.min(1, progress);

        setVisibility(View.VISIBLE);

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        int maxWidth = getMaxWidth();

        progress = maxWidth * progress + (-maxWidth);

        // With maxWidth 600 and progress 0.25 the mapped value is -450. With access, scrollBy(tx -
        // 450) sets translation to 450; without access, scrollBy(-450 - tx) sets -450. Both reach
        // 0, fully shown, at progress 1.
        if (issue.hasAccess()) {
            scrollBy(getTranslationX() + progress);
        } else {
            scrollBy(progress - getTranslationX());

        }
    }

    public final void scrollBy(float value) {

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // The running animator is cancelled even when the translation is locked.
        if (translationLocked) {
            return;
        }

        int maxWidth = getMaxWidth();

        // The sign of value is applied in opposite directions per side, and the result is clamped
        // to that side's range: 0 to maxWidth with access, -maxWidth to 0 without.
        if (issue.hasAccess()) {
            setTranslationX(Math.min(maxWidth, Math.max(0, getTranslationX() - value)));
        } else {
            setTranslationX(Math.max(-maxWidth, Math.min(0, getTranslationX() + value)));
        }

        if (!dragging) {
            animateToEdge();
        }
    }

    public final void postAction(ToolbarItem.ToolbarAction action) {
        AppEventBus.instance.post(new ToolbarItem(action));
    }

    public void setPanelShown(boolean isShown, int duration) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        int maxWidth = getMaxWidth();
        // The target is 0 when shown, or the hidden edge for the issue's side. No animator starts
        // when the panel is already there, and a duration of 0 or less jumps straight to the
        // target.
        float to = isShown ? 0 : (issue.hasAccess() ? maxWidth : -maxWidth);
        boolean state = getTranslationX() == to;
        if (!state) {
            if (duration > 0) {
                animator = ObjectAnimator.ofFloat(scrollAnimation, "scrollX", getTranslationX(), to);
                animator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
                animator.start();
            } else {
                setTranslationX(to);
            }
        }

        // searchView exists only on tablets, hence the null check; hiding drops its focus whether
        // or not the panel actually moved.
        if (!isShown && searchView != null) {
            searchView.clearFocus();
        }
    }

    public int getMaxWidth() {
        return DeviceUtils.isTablet() ? tabletWidth : DeviceUtils.getScreenSize(getContext()).x;
    }

    public final void loadCalendar(LatestIssuesRepository repository) {
        if (issue == null) {
            return;
        }

        // Only the first call seeds the calendar from local library dates. Later calls rely on the
        // repository stream.
        if (!calendarLoaded) {
            calendarLoaded = true;
            List<IssueDateInfo> catalogDate = getIssueCatalogDates();
            calendarView.setData(issue.getIssueDate(), catalogDate, "", false);
            calendarView.refreshCalendar();
        }
        // Clearing first drops any earlier subscription, so repeated calls never stack
        // subscribers.
        disposables.clear();

        Service service = AppContainer.peekInstance().getServiceManager().getService(issue.getServiceName());
        Pair<Service, String> key = new Pair<>(service, issue.getCid());

        // The subject for this service and cid is fetched before observeIssues is called with the
        // same key. The stream is then subscribed on the io scheduler and delivered on the main
        // thread.
        io.reactivex.rxjava3.core.Observable issues = repository.getOrCreateSubject(key);

        repository.observeIssues(key, null);

        disposables.add(issues
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ConsumerAdapter(this, 7), ErrorHandler.DEFAULT));
    }

    public static void applyIssueDates(NewspaperViewNavigationPanel planel, Resource<List<Publication>> response) {
        // Loading states are ignored. A result with no publications, or with a null list, falls
        // back to the issue's library dates instead of clearing the calendar.
        if (!(response instanceof Resource.LoadingResource)) {
            List<IssueDateInfo> issueDates = new ArrayList<>();

            List<Publication> publications = response.getData();


            if (publications != null && publications.size() != 0) {
                for (Publication p : publications) {
                    issueDates.add(new IssueDateInfo(p));
                }
            } else {
                issueDates = planel.getIssueCatalogDates();
            }

            planel.calendarView.setData(planel.issue.getIssueDate(), issueDates, "", false);
            planel.calendarView.refreshCalendar();
        }
    }


    @NonNull
    private List<IssueDateInfo> getIssueCatalogDates() {
        // Builds one IssueDateInfo per library item that shares the issue's cid, keeping the
        // manager's order.
        ArrayList<MyLibraryItem> libIssues = (ArrayList<MyLibraryItem>) AppContainer.peekInstance().getLibraryManager().getItemsByCid(issue.getCid());
        List<IssueDateInfo> dates = new ArrayList<>();
        for (MyLibraryItem item : libIssues) {
            dates.add(new IssueDateInfo(item.getIssueDate()));
        }
        return dates;
    }

    public final void setViewMode(boolean pageView) {
        // The selected mode gets the light color and a visible indicator, and the other mode gets
        // the dark color. An invisible indicator keeps its space, so the layout does not shift.
        if (pageView) {
            pageViewIcon.setColorFilter(colorLight);
            textViewIcon.setColorFilter(colorDark);
            pageViewLabel.setTextColor(colorLight);
            textViewLabel.setTextColor(colorDark);
        } else {
            pageViewIcon.setColorFilter(colorDark);
            textViewIcon.setColorFilter(colorLight);
            pageViewLabel.setTextColor(colorDark);
            textViewLabel.setTextColor(colorLight);
        }

        pageViewSelected.setVisibility(pageView ? View.VISIBLE : View.INVISIBLE);
        textViewSelected.setVisibility(pageView ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling subscriptions and the animator here stops callbacks from reaching views that
        // are no longer attached.
        disposables.clear();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // bottomView is bound in setItem, so a layout pass with changed bounds assumes setItem
            // has already run.
            bottomView.getLayoutParams().height = DeviceUtils.getNavigationBarHeight(getContext());
        }

        // On phones a changed layout snaps a panel that is not fully shown to its hidden edge
        // without animation, so a size change cannot leave it half open.
        if (changed && (!DeviceUtils.isTablet() && !(getTranslationX() == 0))) {
            setPanelShown(false, 0);
        }
    }

    public void setActionVisibility(ToolbarItem.ToolbarAction action, boolean isVisible) {

        // Hidden actions use GONE so they free their space. Actions not listed here are ignored.
        if (ToolbarItem.ToolbarAction.Radio.equals(action)) {
            radioButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.Font.equals(action)) {
            font.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.FontIncrease.equals(action)) {
            fontIncrease.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.FontDecrease.equals(action)) {
            fontDecrease.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.More.equals(action)) {
            more.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.PageView.equals(action)) {
            pageViewButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.TextView.equals(action)) {
            textViewButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else if (ToolbarItem.ToolbarAction.Favorites.equals(action)) {
            favorite.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setItem(MyLibraryItem item) {
        issue = item;
        // The layout is inflated directly into this panel. All the findViewById calls below depend
        // on it.
        LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);

        bottomView = findViewById(R.id.bottomView);

        View statusDummy = findViewById(R.id.statusDummy);
        statusDummy.getLayoutParams().height = DeviceUtils.getStatusBarHeight(getContext());
        statusDummy.setVisibility(DeviceUtils.isTablet() && AppContainer.peekInstance().getUserPreferences().translucentStatusBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.topTablet).setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE);

        if (DeviceUtils.isTablet()) {
            // The tablet back button sits on the side that matches the panel's hidden edge:
            // backRight with access, back without.
            ImageView back = (ImageView) findViewById(issue.hasAccess() ? R.id.backRight : R.id.back);
            back.setOnClickListener(v -> BaseRouter.getActivity(getContext()).onBackPressed());

        }

        if (DeviceUtils.isTablet()) {
            searchView = (SearchView) findViewById(R.id.search);
            searchView.inflateLayout();
        }

        calendarView = (CalendarView) findViewById(R.id.calendarView);

        // Tablets and phones bind titleView to different text views. Only the phone title bar
        // posts a Title action when tapped.
        if (DeviceUtils.isTablet()) {
            titleView = (TextView) findViewById(R.id.txtTitle);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView = (TextView) findViewById(R.id.txtTitlePhone);
            View titlePhone = findViewById(R.id.titlePhone);
            titlePhone.setVisibility(VISIBLE);
            titlePhone.setOnClickListener(v -> postAction(ToolbarItem.ToolbarAction.Title));
        }

        radioButton = findViewById(R.id.radio);
        radioButton.setOnClickListener(new NavigationClickListener(this, 1));

        favorite = findViewById(R.id.favorite);

        font = findViewById(R.id.font);

        font.setOnClickListener(v -> postAction(ToolbarItem.ToolbarAction.Font));

        fontIncrease = findViewById(R.id.font_increase);
        fontIncrease.setOnClickListener(new SubscribeClickListener(this, 1));

        fontDecrease = findViewById(R.id.font_decrease);
        fontDecrease.setOnClickListener(v -> postAction(ToolbarItem.ToolbarAction.FontDecrease));

        more = findViewById(R.id.more);
        more.setOnClickListener(new ToolbarClickListener(this, 1));


        // These five actions start hidden (see the loop below) until setActionVisibility shows
        // them.
        actionViews = new View[]{radioButton, font, fontDecrease, fontIncrease, more};

        pageViewButton = findViewById(R.id.page_view_button);

        textViewButton = findViewById(R.id.text_view_button);
        textViewButton.setContentDescription(getContext().getString(R.string.text_view_desc));

        pageViewSelected = findViewById(R.id.page_view_selected);
        textViewSelected = findViewById(R.id.text_view_selected);

        pageViewIcon = (ImageView) findViewById(R.id.icPageView);
        textViewIcon = (ImageView) findViewById(R.id.icTextView);

        pageViewLabel = (TextView) findViewById(R.id.txtPageView);

        textViewLabel = (TextView) findViewById(R.id.txtTextView);

        View exitPr = findViewById(R.id.exit_pr);
        // The exit button is given a listener and text from the app configuration but starts
        // hidden.
        exitPr.setVisibility((GONE));
        exitPr.setOnClickListener(NavigationClickListener2.navigationInstance);
        TextView exitPrText = (TextView) exitPr.findViewById(R.id.exit_pr_text);
        exitPrText.setText((getAppConfiguration().appearance.exitButtonText));

        for (View v : actionViews) {
            v.setVisibility(View.GONE);
        }

        setViewMode(true);

        pageViewButton.setOnClickListener(new ClickDispatcher(this, 0));

        textViewButton.setOnClickListener(new ViewClickListener(this, 2));

        favorite.setOnClickListener(v -> postAction(ToolbarItem.ToolbarAction.Favorites));

        setIsFavorite(false);

        // The panel ends in page-view mode, marked as not favorite, and hidden on its side with no
        // animation.
        bottomView.getLayoutParams().height = DeviceUtils.getNavigationBarHeight(getContext());
        setPanelShown(false, 0);
    }

    private AppConfiguration getAppConfiguration() {
        return AppContainer.peekInstance().getAppConfiguration();
    }

    public void hidePanel() {
        setPanelShown(false, 200);
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    public View getMoreView() {
        return more;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }


    // Target of the "scrollX" property animation; moves the panel horizontally
    @Keep
    public class MyAnimation {
        private MyAnimation() {
        }

        public void setScrollX(float x) {
            setTranslationX(x);
        }
    }

}
