/*
 * A dialog for viewing, creating, deleting and selecting collections for an article. Its data
 * comes from a CollectionSource repository. onCreate inflates the layout, binds the views and
 * event-bus subscriptions, starts loading collections and sizes the window, in that order. Each
 * repository call is an RxJava stream delivered on the main thread, and every subscription goes
 * into one CompositeDisposable that CollectionEditDismissListener disposes when the dialog is
 * dismissed. The progressDialog field is shared by showProgress, dismissProgress and
 * DialogCancelListener, which clears it when the user cancels.
 */
package app.translation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.newspaperview.ClickDispatcher;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.evsanor.zubeteandroid.R;

import accounts.MultiConsumerAdapter;
import accounts.ViewClickListener;
import app.account.NetworkUtils;
import app.analytics2.ActionConsumer2;
import app.analytics2.CallbackConsumer;
import on.EventBus;
import consumers.FailureConsumer;
import app.comments.DialogButtonListener;
import app.comments.ThreadResultConsumer;
import app.comments2.CollectionCache;
import app.comments2.CollectionLoadTask;
import device.DeviceUtils;
import app.di4.AppContainer;
import editing.CollectionEditEvent;
import app.events.CollectionEvent;
import app.seltanix.collections.BookmarkCollectionsAdapter;
import app.catalog4.MapFunction;
import app.notifications.NotificationConsumer;
import app.registration.FunctionConsumer;
import app.search.ActionRunnable;
import authorization.ActionClickListener2;
import authorization.ClickActionListener;
import authorization.DialogClickListener;
import collections2.CollectionSource;
import collections2.PublicationCollectionSource;
import issue.layout.Article;
import jm.CreateCollectionEvent;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class CollectionEditDialog extends ResizableDialog {
    /**
     * This is 450 density-independent units converted to pixels, for example 900 px at density
     * 2.0. It caps the dialog width in resizeToScreen.
     */
    public static final int MAX_WIDTH = (int) (450.0f * DeviceUtils.density);
    public LinearLayout bookmarksContainer;
    public BookmarkCollectionsAdapter adapter;
    public View backButton;
    public RecyclerView bookmarkList;
    /**
     * This is the collection currently being edited. showState clears it on every change of view
     * state.
     */
    public Collection collection;
    public View createLabelView;
    public TextView createLabelButton;
    public TextView deleteLabelButton;
    public View deleteView;
    public TextView doneButton;
    public io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    public boolean hasCollections;
    public View labelList;
    public TextInputLayout labelNameInput;
    public CheckBox publicCheckBox;
    public CollectionSource repository;
    public Service service;
    public TextView titleView;
    /**
     * This holds a value only while a progress dialog made by showProgress may be on screen.
     * dismissProgress and the cancel listener set it back to null, and showProgress checks it to
     * avoid stacking two dialogs.
     */
    public volatile ProgressDialog progressDialog;

    /**
     * hasCollections is true only when a non-null, non-empty set of active ids is passed in. That
     * flag later decides whether the delete view appears and how the done button behaves. This
     * constructor does not set the repository; the five-argument constructor does.
     */
    public CollectionEditDialog(Context context, Service service, Set<String> activeCollectionIds) {
        super(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert));
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        this.service = service;
        this.hasCollections = activeCollectionIds != null && activeCollectionIds.size() > 0;
        setOnDismissListener(new CollectionEditDismissListener(this));
    }

    @Override
    public void resizeToScreen() {
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        int maxWidth = (int) (screenSize.x * 0.9d);
        if (maxWidth > MAX_WIDTH) {
            maxWidth = MAX_WIDTH;
        }
        layoutParams.width = maxWidth;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The three visibility arguments are standard View constants (0 visible, 8 gone) for the list,
     * the create form and the done button. The last argument is a string resource for the title.
     */
    public void showState(int listVisibility, int createVisibility, int dialogDoneVisibility, int textResId) {
        this.collection = null;
        this.labelList.setVisibility(listVisibility);
        this.createLabelView.setVisibility(createVisibility);
        this.doneButton.setVisibility(dialogDoneVisibility);
        this.titleView.setText(textResId);
    }

    public final void updateCollections(Set<Collection> collectionSet) {
        // The fetch runs on the IO scheduler and results come back on the main thread. The
        // subscription is kept in disposables so that a dismiss cancels it.
        this.disposables.add(this.repository.fetch(collectionSet).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(new ActionRunnable(this, 1), new MapFunction(this, 1)));
    }

    /**
     * This runs in two steps. With confirm set to false it only shows a confirmation alert, whose
     * Delete button runs CollectionDeleteClickListener, which calls back here with confirm set to
     * true. Cancel only dismisses the alert. With confirm set to true it shows progress, builds
     * the delete request and subscribes with the success and failure handlers.
     */
    public final void deleteCollection(Collection collection, Runnable onDeleted, boolean confirm) {
        if (!confirm) {
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext(),
                    R.style.Theme_Pressreader_Info_Dialog_Alert);
            alertBuilder.setTitle(R.string.btn_delete);
            alertBuilder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            alertBuilder.setPositiveButton(R.string.btn_delete, new CollectionDeleteClickListener(this, collection, onDeleted));
            alertBuilder.setNegativeButton(R.string.btn_cancel, DialogButtonListener.PROFILE_DISMISS);
            alertBuilder.create().show();
            return;
        }
        // The progress dialog has to be up before the request starts, because
        // CollectionDeleteSuccessConsumer dismisses it when the request succeeds.
        showProgress();
        CollectionSource repository = this.repository;
        CollectionCache cache = repository.loader;
        Service service = repository.service;
        Objects.requireNonNull(cache);
        io.reactivex.rxjava3.core.Single request;
        // When NetworkUtils.isNetworkStateChanged returns true, the delete goes to the server as a
        // REST DELETE. Otherwise the repository's CollectionLoadTask runs against its cache on the
        // IO scheduler. Both paths give a Single that is handled the same way below.
        if (NetworkUtils.isNetworkStateChanged()) {
            String id = collection.id;
            // Example: a collection id of "abc" produces the path "collections/abc/".
            request = new RestRequest(service, String.format("collections/%s/", id)).delete();
        } else {
            request = io.reactivex.rxjava3.core.Single.fromCallable(new CollectionLoadTask(cache, collection))
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
        }
        this.disposables.add(request.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CollectionDeleteSuccessConsumer(this, collection, onDeleted), new FailureConsumer(this, 2)));
    }

    /**
     * This does nothing when no progress dialog exists. Clearing the field afterwards makes the
     * next showProgress create a new dialog instead of reusing a dismissed one.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    public final void showError(Throwable t) {
        // The title is the connection-error string and the body is the throwable's message, which
        // may be null.
        AppContainer.peekInstance().getDataStore().createErrorDialog(getContext(), AppContainer.peekInstance().context.getResources().getString(R.string.error_connection), t.getMessage()).show();
    }

    @NonNull
    public final Set<Collection> getCollections() {
        if (this.adapter != null) {
            return this.adapter.selectedCollections;
        }
        return new HashSet<>();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppContainer.peekInstance().context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This needs the window token of bookmarkList, so bindViews must have run first.
        imm.hideSoftInputFromWindow(this.bookmarkList.getWindowToken(), 0);
    }

    public final void showProgress() {
        // A new dialog is created only when none exists or the current one is hidden, so repeated
        // calls while one is showing reuse it.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = AppContainer.peekInstance().getDataStore().createProgressDialog(getContext(), AppContainer.peekInstance().context.getResources().getString(R.string.dlg_processing), true, null);
            // Touching outside the dialog cancels it, and DialogCancelListener kind 0 then sets
            // progressDialog back to null.
            this.progressDialog.setCanceledOnTouchOutside(true);
            this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 0));
        }
    }

    /**
     * This has to run after setContentView, because every findViewById here needs the inflated
     * layout. The three event-bus subscriptions go into disposables so that they stop when the
     * dialog is dismissed.
     */
    public void bindViews() {
        this.labelList = findViewById(R.id.label_list);
        this.createLabelView = findViewById(R.id.create_label);
        this.createLabelButton = (TextView) findViewById(R.id.create_label_button);
        this.deleteLabelButton = (TextView) findViewById(R.id.delete_label_button);
        this.backButton = findViewById(R.id.dialog_back);
        this.doneButton = (TextView) findViewById(R.id.dialog_done);
        this.titleView = (TextView) findViewById(com.evsanor.zubeteandroid.R.id.title);
        this.deleteView = findViewById(R.id.bookmark_deletetion_view);
        this.deleteView.setOnClickListener(new ClickDispatcher(this, 1));
        this.labelNameInput = (TextInputLayout) findViewById(R.id.label_name);
        this.publicCheckBox = (CheckBox) findViewById(R.id.label_make_public);
        this.bookmarkList = (RecyclerView) findViewById(R.id.bookmarks);
        this.bookmarksContainer = (LinearLayout) findViewById(R.id.bookmarks_container);
        this.bookmarkList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.createLabelButton.setText(AppContainer.peekInstance().context.getString(R.string.collection_save).toUpperCase());
        this.deleteLabelButton.setText(AppContainer.peekInstance().context.getString(R.string.btn_delete).toUpperCase());
        this.backButton.setOnClickListener(new ViewClickListener(this, 4));
        this.doneButton.setOnClickListener(new ActionClickListener2(this, 5));
        this.createLabelButton.setOnClickListener(new DialogClickListener(this, 3));
        this.deleteLabelButton.setOnClickListener(new ClickActionListener(this, 3));
        this.disposables.add(EventBus.instance.observe(CollectionEvent.class).subscribe(new ThreadResultConsumer(this, 1)));
        this.disposables.add(EventBus.instance.observe(CollectionEditEvent.class).subscribe(new ActionConsumer2(this, 8)));
        // The list's "create new collection" row asks for the create form.
        this.disposables.add(EventBus.instance.observe(CreateCollectionEvent.class).subscribe(event -> showCreateMode()));
    }

    public void loadCollections() {
        CollectionSource repository = this.repository;
        // The loaded result goes through the repository-bound MultiConsumerAdapter before it is
        // delivered on the main thread.
        this.disposables.add(repository.load(false).flatMap((io.reactivex.rxjava3.functions.Function) new MultiConsumerAdapter(repository, 1))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackConsumer(this, 6), new FunctionConsumer(this, 5)));
    }

    /**
     * This replaces the loading message with the list. The delete view is shown only when the
     * dialog was opened with active collection ids, and the done button is then brought in line
     * with the current selection.
     */
    public void showBookmarks() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        this.bookmarksContainer.setVisibility(View.VISIBLE);
        if (this.hasCollections) {
            this.deleteView.setVisibility(View.VISIBLE);
        }
        updateSaveButton();
    }

    public final void showCreateMode() {
        // This hides the list and the done button and shows the create form. The name field and
        // its error are then cleared so that a new collection starts empty, and the delete button
        // is hidden in this mode.
        showState(8, 0, 8, R.string.collection_options);
        this.labelNameInput.getEditText().setText(null);
        this.labelNameInput.setError(null);
        this.deleteLabelButton.setVisibility(View.GONE);
    }

    public void showBookmarkView() {
        hideKeyboard();
        showState(0, 8, 0, R.string.bookmark);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.edit_bookmark_layout, null));
        bindViews();
        loadCollections();
        resizeToScreen();
    }

    /**
     * Unlike loadCollections, this skips the flatMap step. Errors go to TargetConsumer kind 0,
     * which shows the error dialog.
     */
    public void reloadCollections() {
        this.disposables.add(this.repository.load(false).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NotificationConsumer(this, 1), new TargetConsumer(this, 0)));
    }

    /**
     * Without active collections, the button always reads Save and is enabled only when something
     * is selected. With active collections, it reads Save when something is selected and Delete
     * otherwise, and is enabled only when the repository says the selection is not up to date and
     * canPage is true. Example: with active ids, an empty selection, isUpToDate false and canPage
     * true, the button shows an enabled red Delete.
     */
    public final void updateSaveButton() {
        boolean hasSelection;
        if (getCollections().size() > 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }
        if (!this.hasCollections) {
            this.doneButton.setText(R.string.collection_save);
            this.doneButton.setEnabled(hasSelection);
            this.doneButton.setTextColor(getContext().getResources().getColor(hasSelection ? R.color.pressreader_main_green : R.color.grey_1));
            return;
        }
        boolean isUpToDate = this.repository.isUpToDate(getCollections());
        TextView textView = this.doneButton;
        int i2 = R.string.btn_delete;
        if (hasSelection) {
            i2 = R.string.collection_save;
        }
        textView.setText(i2);
        this.doneButton.setEnabled(!isUpToDate && this.repository.canPage());
        int color;
        if (!isUpToDate && this.repository.canPage()) {
            color = hasSelection ? R.color.pressreader_main_green : R.color.red;
        } else {
            color = R.color.grey_1;
        }
        this.doneButton.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * This is the constructor that sets the repository. The three-argument constructor it chains
     * to sets the service, the disposables, hasCollections and the dismiss listener.
     */
    public CollectionEditDialog(Context context, Service service, JsonElement issuePublicationJson, Set<String> activeCollectionIds, Article article) {
        this(context, service, activeCollectionIds);
        this.repository = new PublicationCollectionSource(service, article, issuePublicationJson, activeCollectionIds);
    }

    /**
     * Kept as a separate method so that the subclass can override it.
     */
    public void close() {
        dismiss();
    }

    /** After a collection is created or renamed: back to the list, which is loaded again. */
    public final void onSuccessRenameCollection(JsonElement json) {
        dismissProgress();
        showBookmarkView();
        reloadCollections();
    }
}
