/*
 * A search field widget that switches between a collapsed icon and an open text field, styles
 * itself by focus and content, and shows a drop-down of suggestions. The constructor reads styled
 * attributes into colour and drawable fields, then inflateLayout (run there unless an attribute
 * defers it) finds the child views and wires the text watcher, click handlers and adapters. Nearly
 * every other method dereferences those views, so inflation must come first. Typing flows through
 * the watcher into updateStyle, updateBackButton and the listeners, while submitQuery and close
 * end a search and report to the query, close and hub listeners. Screen size decides whether the
 * back button and the focus styling apply.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.channels2.ChannelsClickHandler;
import app.dispatch.SwitchedRunnable;
import app.fragment.listeners.AuthStyleableCallback;
import app.di4.AppContainer;
import app.listeners.ActionClickListener;
import app.navigation.BaseRouter;
import app.popup.PopupDialog;
import app.search2.SearchAdapter;
import app.search2.SearchEditorActionListener;
import app.search2.SearchHeaderClickListener;
import app.search2.SearchHistoryWriter;
import app.search2.SearchResultsAdapter;
import app.ui.WorkaroundPopupWindow;

import app.search2.SearchHistoryWriter;
import com.evsanor.zubeteandroid.R;

import java.lang.reflect.Field;

import logging.Logger;
import device.DeviceUtils;

public class SearchView extends RelativeLayout {
    public static final int DEFAULT_FLAGS;

    /**
     * Whether the field collapses back to its icon on close and on Back with an empty query; large
     * screens set it false during inflation.
     */
    public boolean iconifiedByDefault = true;
    /**
     * When true, close collapses even with text in the field; when false, only an empty field
     * collapses.
     */
    public boolean iconifyOnClose = true;
    /**
     * When true, close(true) also empties a non-empty field.
     */
    public boolean resetTextOnBack;
    /**
     * True while only the search icon shows; updateStyle treats a collapsed field as inactive
     * whatever its text or focus.
     */
    public boolean iconified;
    public String query = "";
    public advancedsearch.AdvancedSearchPopup advancedSearchPopup;
    public boolean useBackIcon;
    public boolean keepBackVisible;
    public boolean showBackButton;
    /**
     * Told only by close, and only when it is called with true.
     */
    public OnCloseListener closeListener;
    /**
     * Given non-empty submitted queries and non-empty text changes; inflateLayout installs a
     * SearchViewQueryListener here.
     */
    public OnQueryTextListener queryListener;
    /**
     * Hub listener; each event goes through both of its paired methods, such as onSearchClosed
     * then onClose.
     */
    public QueryListener listener;
    public kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> visibilityListener;
    /**
     * Dismissed and dropped when the view detaches from its window.
     */
    public PopupDialog disposable;
    public SearchAutoComplete searchEdit;
    public View backParent;
    public View editFrame;
    public ImageView searchIcon;
    public ImageView magIcon;
    public ImageView closeIcon;
    public SearchHistoryWriter searchController;
    /**
     * The runnable posted when the text becomes empty, kept so the next text change can cancel it
     * before it runs.
     */
    public Runnable pendingRunnable;
    public View spareView;
    public boolean compactMagIcon;
    /**
     * Text colour while the field is active, meaning open and either focused or holding text;
     * unfocusedTextColor is used otherwise.
     */
    public int focusedTextColor;
    public int unfocusedTextColor;
    /**
     * Resting background; filledBackground serves an active field without focus and
     * focusedBackground an active focused one.
     */
    public Drawable backgroundDrawable;
    public Drawable filledBackground;
    public Drawable focusedBackground;
    /**
     * Hint colour without focus; focusedHintColor is used while the field has focus.
     */
    public int hintColor;
    public int focusedHintColor;
    public boolean unusedFlag = false;
    /**
     * Tint for the icons; defaults to hintColor when the attribute is absent.
     */
    public int iconColor;
    /**
     * When true, the back and clear icons use iconColor instead of the disabled menu colour.
     */
    public boolean explicitTint;

    public static class OnQueryTextListener {
        public boolean onQuerySubmit(String query) {
            throw null;
        }

        public void onQueryChanged() {

        }

        public void onCleared() {
        }
    }

    /** Listener of the search field as the hub screens use it; every call has an empty default. */
    public interface QueryListener {
        default void onSearchSubmitted() {}
        default void onSearchClosed() {}
        default void onSearchOpened() {}
        default void onSearchDismissed() {}
        default void onSearchTextChanged(String text) {}
        default void onTextChanged(String text) {}
        default void onOpen() {}
        default void onClose() {}
        default void onBack() {}
        default void onSubmit() {}
        default void onFocusLost() {}
    }

    public static class OnCloseListener {
        public void onClosed() {
            throw null;
        }
    }

    /**
     * In the layout editor it returns before reading attributes, so no view is inflated and every
     * field keeps its default.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        boolean invokeEnd;
        // Attributes are read by index; the array is recycled in finally even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AuthStyleableCallback.SEARCH_VIEW_ATTRS, 0, 0);
        try {
            // One drawable seeds all three backgrounds, then the state-specific attributes below
            // override each one separately.
            Drawable bg = a.hasValue(5) ? a.getDrawable(5) : null;
            filledBackground = bg;
            focusedBackground = bg;
            backgroundDrawable = bg;

            unfocusedTextColor = a.hasValue(16) ? a.getColor(16, 0) : 0xffffffff;
            focusedTextColor = a.hasValue(15) ? a.getColor(15, 0) : 0xff000000;

            if (a.hasValue(4)) {
                backgroundDrawable = a.getDrawable(4);
            }
            if (a.hasValue(3)) {
                focusedBackground = a.getDrawable(3);
            }
            if (a.hasValue(6)) {
                filledBackground = a.getDrawable(6);
            }

            hintColor = a.getColor(11, getResources().getColor(R.color.search_hint_color));
            focusedHintColor = a.getColor(10, getResources().getColor(R.color.search_hint_color_focused));

            iconColor = a.hasValue(12) ? a.getColor(12, 0) : hintColor;
            explicitTint = a.getBoolean(8, false);

            if (a.hasValue(7)) {
                setBackgroundDrawable(a.getDrawable(7));
            }
            compactMagIcon = a.getBoolean(13, false);
            // When set, the layout is not inflated here
            invokeEnd = a.getBoolean(14, false);
            useBackIcon = a.getBoolean(2, false);
            keepBackVisible = a.getBoolean(1, false);
            showBackButton = a.getBoolean(0, false);
            unusedFlag = a.getBoolean(9, false);
        } finally {
            a.recycle();
        }

        // When inflation is deferred, the owner must call inflateLayout before any method that
        // touches the child views.
        if (!invokeEnd) {
            inflateLayout();
        }
    }

    /**
     * Moving focus to the frame takes it off the text field before the keyboard is hidden; returns
     * whether the field had focus, for example true right after typing.
     */
    public final boolean hideKeyboard() {
        boolean hasFocus = searchEdit.isFocused();
        if (hasFocus) {
            editFrame.requestFocus();
        }
        InputMethodManager m = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return hasFocus;
    }

    public final void inflateLayout() {
        // A second call would add the children to this layout again, so it is rejected.
        if (searchEdit != null) {
            throw new RuntimeException("SearchView is already inflated");
        }

        inflate(getContext(), R.layout.pr_search_view, this);

        searchEdit = findViewById(R.id.searchEdit);

        // Reach the popup window behind the drop-down list through reflection
        try {
            Field mPopupF = AutoCompleteTextView.class.getDeclaredField("mPopup");
            mPopupF.setAccessible(true);
            ListPopupWindow lpw = (ListPopupWindow) mPopupF.get(searchEdit);

            Field mPopupPopF = ListPopupWindow.class.getDeclaredField("mPopup");
            mPopupPopF.setAccessible(true);
            PopupWindow lpwPop = (PopupWindow) mPopupPopF.get(lpw);
            WorkaroundPopupWindow.installScrollWorkaround(lpwPop);
        } catch (Throwable t) {
            Logger.log(t);
        }

        // On smaller screens the drop-down is moved up by 2 dp, for example -6 px at density 3;
        // large screens use no offset.
        searchEdit.setDropDownVerticalOffset(DeviceUtils.isLargeScreen() ? 0 : -(int) (2 * DeviceUtils.density));
        searchEdit.setDropDownBackgroundResource(android.R.color.white);

        searchEdit.setSearchView(this);
        searchEdit.setLoadingIndicator(findViewById(R.id.loading_indicator));
        searchEdit.setThreshold(0);
        searchEdit.setOnItemClickListener(new SearchHeaderClickListener(this));

        // The back button is wired only on small screens or when the showBackButton attribute was
        // set before inflation; otherwise backParent stays null.
        if (!DeviceUtils.isLargeScreen() || showBackButton) {
            final ImageView searchBack = findViewById(R.id.searchBack);
            searchBack.setImageResource(useBackIcon ? R.drawable.ic_search_arrow_back_black_24dp : R.drawable.ic_arrow_back_black_24dp);
            // With explicitTint the arrow takes iconColor, otherwise the disabled menu text
            // colour.
            searchBack.setColorFilter(explicitTint ? iconColor : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
            backParent = findViewById(R.id.searchBackParent);
            backParent.setOnClickListener(new ActionClickListener(this, 4));
        }

        editFrame = findViewById(R.id.editFrame);
        searchIcon = findViewById(R.id.searchIcon);
        magIcon = findViewById(R.id.searchMagIcon);
        closeIcon = findViewById(R.id.searchClose);

        closeIcon.setOnClickListener(new ChannelsClickHandler(this, 3));
        searchIcon.setOnClickListener(new com.evsanor.pressreader.android.newspaperview.ActionClickListener(this, 2));

        // Starts unfocused with the resting text colour, the same state updateStyle sets for an
        // inactive field.
        searchEdit.clearFocus();
        searchEdit.setTextColor(unfocusedTextColor);
        if (compactMagIcon) {
            // Compact mode shrinks the magnifier to 14 dp square with a 16 dp left margin, for
            // example 28 px and 32 px at density 2.
            magIcon.getLayoutParams().width = magIcon.getLayoutParams().height = (int) (14 * DeviceUtils.density);
            ((ViewGroup.MarginLayoutParams) magIcon.getLayoutParams()).leftMargin = (int) (16 * DeviceUtils.density);
        }


        editFrame.setBackgroundDrawable(backgroundDrawable);

        // Large screens keep the field open; the hint colour is set here only on smaller screens,
        // where updateStyle keeps switching it.
        if (DeviceUtils.isLargeScreen()) {
            setIconifiedByDefault(false);
        } else {
            searchEdit.setHintTextColor(hintColor);
        }

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int edge, int before, int after) {
                // Cancels an empty-text runnable still waiting, so at most one is pending at a
                // time.
                if (pendingRunnable != null) {
                    removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
                updateStyle();
                updateBackButton();
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                    listener.onTextChanged(s.toString());
                }
                // Emptying the field defers a callback to a later pass of the message queue
                // instead of reporting a change, so queryListener hears only non-empty text.
                if (s.length() == 0) {
                    pendingRunnable = new SwitchedRunnable(SearchView.this, 2);
                    post(pendingRunnable);
                } else if (queryListener != null) {
                    queryListener.onQueryChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        setSearchIcon(iconColor);
        magIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        // The clear icon uses iconColor on large screens or with explicitTint, otherwise the
        // disabled menu colour.
        closeIcon.setColorFilter(DeviceUtils.isLargeScreen() || explicitTint ? iconColor : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
        // The history writer exists before the query listener is installed, since that listener
        // reads it on submit.
        searchController = new SearchHistoryWriter();
        // If the field already holds a SearchResultsAdapter, this clears it before the new adapter
        // is attached.
        setSuggestionAdapter(null);
        setOnQueryTextListener(null);
        setOnQueryTextListener(new SearchViewQueryListener(this));
        setSuggestionAdapter(new SearchAdapter(this));
    }

    public final boolean isTextFocused() {
        // The expression reduces to searchEdit.isFocused(): when focused, the first term is true
        // whatever iconified is, and when not focused, the second term is false.
        return !(iconified && !searchEdit.isFocused()) && searchEdit.isFocused();
    }

    public final void close(boolean hideSuggestions) {
        boolean d = iconifyOnClose;
        hideKeyboard();
        // Collapses only fields that collapse by default: always when iconifyOnClose is true,
        // otherwise only when the query is empty.
        if (iconifiedByDefault && (d || TextUtils.isEmpty(getQuery()))) {
            setIconified(true);
        }

        // setQuery submits only non-empty text, so clearing here triggers no submit, though the
        // text watcher still runs.
        if (hideSuggestions && resetTextOnBack && !TextUtils.isEmpty(getQuery())) {
            setQuery("", true);
        }
        if (closeListener != null && hideSuggestions) {
            closeListener.onClosed();
        }
        if (listener != null) {
            listener.onSearchClosed();
            listener.onClose();
        }
        updateBackButton();
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the keyboard consumes the key, so releasing Back on an empty field collapses
        // it; the event is still passed on.
        if (iconifiedByDefault && getQuery().length() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setIconified(true);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public final void submitQuery() {
        hideKeyboard();
        // Hides the drop-down and the tint group before reporting.
        showSuggestions(false);
        // An empty query is neither submitted nor recorded, but the hub listener below is told in
        // either case.
        if (queryListener != null && !TextUtils.isEmpty(getQuery())) {
            queryListener.onQuerySubmit(getQuery());
            // Records the term in app storage along with the hosting activity.
            AppContainer.peekInstance().storage.onSearchTerm(getActivity(), getQuery());
        }
        if (listener != null) {
            listener.onSearchSubmitted();
            listener.onSubmit();
        }
    }

    /** The group dimmed behind the suggestions: shown while they are, hidden with them. */
    public ViewGroup tintParent;

    public void setTintParent(ViewGroup tintParent) {
        this.tintParent = tintParent;
    }

    public final void showSuggestions(boolean b) {
        if (tintParent != null) {
            tintParent.setVisibility(b ? VISIBLE : GONE);
        }
        if (b) {
            searchEdit.showDropDown();
            // Refiltering needs an adapter; without one the drop-down is only shown.
            if (getSuggestionAdapter() != null) {
                searchEdit.restartFilter();
            }
        } else {
            searchEdit.dismissDropDown();
        }
    }

    public final void updateBackButton() {
        // Nothing changes on large screens unless showBackButton is set.
        if (!DeviceUtils.isLargeScreen() || showBackButton) {
            final boolean visible = keepBackVisible || searchEdit.isFocused() || searchEdit.getText().length() > 0;
            // backParent is found only during inflation, so turning showBackButton on later
            // through setShowBackIcon leaves it null and only the magnifier toggles.
            if (backParent != null) {
                backParent.setVisibility(visible ? VISIBLE : GONE);
            }
            // INVISIBLE keeps the magnifier's layout space while the back button shows.
            magIcon.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
    }

    public final void updateStyle() {
        // Example: open and unfocused with text uses filledBackground; focused uses
        // focusedBackground whether empty or not; collapsed always uses the resting background.
        final boolean active = !iconified && (searchEdit.isFocused() || searchEdit.getText().length() > 0);
        if (!DeviceUtils.isLargeScreen()) {
            editFrame.setBackgroundDrawable(active ? (searchEdit.isFocused() ? focusedBackground : filledBackground) : backgroundDrawable);
            searchEdit.setTextColor(active ? focusedTextColor : unfocusedTextColor);
            searchEdit.setHintTextColor(searchEdit.isFocused() ? focusedHintColor : hintColor);
        }
        // The clear icon follows the text on every screen size.
        closeIcon.setVisibility(searchEdit.getText().length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (disposable != null) {
            disposable.dismiss();
            disposable = null;
        }
        // searchEdit is null when inflation was deferred and never done; setting a null adapter
        // clears the old SearchResultsAdapter.
        if (searchEdit != null) {
            searchEdit.dismissDropDown();
            setSuggestionAdapter(null);
        }
        super.onDetachedFromWindow();
    }

    public boolean isIconified() {
        return iconified;
    }

    public void setIconified(boolean iconified) {
        this.iconified = iconified;
        // INVISIBLE rather than GONE keeps the layout space of both the icon and the frame.
        searchIcon.setVisibility(iconified ? VISIBLE : INVISIBLE);
        editFrame.setVisibility(iconified ? INVISIBLE : VISIBLE);
        updateBackButton();
        // Opening notifies the hub listener and closing does not, while visibilityListener hears
        // both.
        if (!iconified && listener != null) {
            listener.onSearchOpened();
            listener.onOpen();
        }
        if (visibilityListener != null) {
            visibilityListener.invoke(!iconified);
        }
    }

    public void setIconifiedByDefault(boolean iconified) {
        // Applies the state at once, so it needs the inflated views.
        this.iconifiedByDefault = iconified;
        setIconified(iconified);
    }

    public void setQuery(CharSequence query, boolean submit) {
        // Setting the text runs the text watcher before any submit below.
        searchEdit.setText(query);
        if (query != null) {
            // Moves the cursor to the end, for example offset 5 for "hello"; a null query skips
            // this.
            searchEdit.setSelection(query.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public void setSuggestionAdapter(SearchResultsAdapter adapter) {
        // Only a different SearchResultsAdapter is cleared, so setting the same adapter again
        // keeps its items.
        if ((searchEdit.getAdapter() instanceof SearchResultsAdapter) && adapter != searchEdit.getAdapter()) {
            ((SearchResultsAdapter) searchEdit.getAdapter()).clear();
        }
        searchEdit.setAdapter(adapter);
        // A new adapter that already has items opens the drop-down at once if the field is
        // focused.
        if (adapter != null && !adapter.isEmpty() && isTextFocused()) {
            searchEdit.showDropDown();
        }
    }

    public Activity getActivity() {
        return BaseRouter.getActivity(getContext());
    }

    public String getQuery() {
        return searchEdit.getText().toString();
    }

    public SearchHistoryWriter getSearchController() {
        return searchController;
    }

    public SearchResultsAdapter getSuggestionAdapter() {
        return (SearchResultsAdapter) searchEdit.getAdapter();
    }

    public TextView getTextView() {
        return searchEdit;
    }

    public void setDropDownWidth(int width) {
        searchEdit.setDropDownWidth(width);
    }

    public void setHint(String hint) {
        searchEdit.setHint(hint);
    }

    public void setListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setResetTextOnBack(boolean resetTextOnBack) {
        this.resetTextOnBack = resetTextOnBack;
    }

    public void setSearchIcon(int color) {
        searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public TextView getSearchEditText() {
        return searchEdit;
    }

    public ImageView getSearchMagIcon() {
        return magIcon;
    }

    public void setHint(int resId) {
        searchEdit.setHint(resId);
    }

    public void setText(String text) {
        setQuery(text, false);
    }

    /** Empties the field without submitting. */
    public void reset() {
        setQuery("", false);
    }

    public void submit() {
        submitQuery();
    }

    public void submitSearch() {
        submitQuery();
    }

    public void refreshState() {
        updateStyle();
        updateBackButton();
    }

    public void setExpanded(boolean expanded) {
        setIconified(!expanded);
    }

    /** Opens the field and puts the cursor and the keyboard in it. */
    public void requestQueryFocus() {
        setIconified(false);
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field is focused first, since showSoftInput targets the focused view.
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    public void setShowBackIcon(boolean show) {
        showBackButton = show;
        updateBackButton();
    }

    public void setForceShowBackIcon(boolean force) {
        keepBackVisible = force;
        updateBackButton();
    }

    /** The back button runs the action, then tells the listener. */
    public void setOnBackAction(final kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        // Replaces the click listener set in inflateLayout; does nothing when the back button was
        // not wired.
        if (backParent != null) {
            backParent.setOnClickListener(v -> {
                action.invoke();
                if (listener != null) {
                    listener.onBack();
                }
            });
        }
    }

    /** The same as requestQueryFocus. */
    public void requestInputFocus() {
        requestQueryFocus();
    }

    /** Takes the cursor out of the field and hides the keyboard. */
    public void clearInputFocus() {
        hideKeyboard();
    }

    /** The back button calls the click listener, then tells the query listener (see setOnBackAction). */
    public void setOnBackClickListener(final OnClickListener clickListener) {
        setOnBackAction(() -> {
            clickListener.onClick(backParent);
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The clear icon still empties the field, then calls the click listener. */
    public void setOnClearClickListener(final OnClickListener clickListener) {
        if (closeIcon != null) {
            // Built with the same arguments as the handler inflateLayout installed, and run before
            // the extra listener.
            final app.channels2.ChannelsClickHandler clearHandler = new app.channels2.ChannelsClickHandler(this, 3);
            closeIcon.setOnClickListener(v -> {
                clearHandler.onClick(v);
                clickListener.onClick(v);
            });
        }
    }

    /** Told true when the field opens and false when it closes back to its icon. */
    public void setOnVisibilityListener(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /** Shows the loading indicator of the field while a search runs. */
    public void setInProgress(boolean inProgress) {
        // Looked up on each call; before inflation it is null and the call does nothing.
        View indicator = findViewById(R.id.loading_indicator);
        if (indicator != null) {
            indicator.setVisibility(inProgress ? VISIBLE : GONE);
        }
    }

    static {
        DEFAULT_FLAGS = 0;
    }

    /** The same as clearInputFocus. */
    public void clearSelection() {
        clearInputFocus();
    }
}
