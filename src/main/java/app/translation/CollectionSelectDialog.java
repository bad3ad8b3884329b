/*
 * A variant of the collection dialog used for picking one collection. It is built with no article,
 * no publication JSON and no active ids, so hasCollections is false and the inherited delete view
 * stays hidden. It keeps the done button invisible in every state, loads collections with
 * load(true) sorted by ProfileListTransform.SORT, and keeps the selected collection and the
 * owner's user key for its list adapter. A Callback can be set for the selection.
 */
package app.translation;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileListTransform;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.evsanor.zubeteandroid.R;

import app.account.DispatchingCallback;
import app.consumers.DispatchConsumer;
import device.DeviceUtils;
import app.newspaper.ui.ActionConsumer;
import app.notifications.ResultConsumer;

import java.util.ArrayList;
import java.util.List;

public final class CollectionSelectDialog extends CollectionEditDialog {
    public static final int DEFAULT_MODE = 0;
    public Callback callback;
    public final String userKey;
    public Collection selectedCollection;

    public CollectionSelectDialog(Context context, Service service, String userKey, Collection selectedCollection) {
        // Passing null active ids makes the inherited hasCollections false, so updateSaveButton
        // uses its Save-only mode.
        super(context, service, null, null, null);
        this.userKey = userKey;
        this.selectedCollection = selectedCollection;
    }

    @Override
    public final void resizeToScreen() {
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        int maxWidth = (int) (screenSize.x * 0.9d);
        if (maxWidth > CollectionEditDialog.MAX_WIDTH) {
            maxWidth = CollectionEditDialog.MAX_WIDTH;
        }
        layoutParams.width = maxWidth;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public final void showState(int listVisibility, int createVisibility, int dialogDoneVisibility, int textResId) {
        super.showState(listVisibility, createVisibility, dialogDoneVisibility, textResId);
        // The parent has just set the done button's visibility from the argument, so this line has
        // to come after it to keep the button invisible.
        this.doneButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        // Runs after the parent binds the views, so that the done button and title exist before
        // they are changed.
        this.doneButton.setVisibility(View.INVISIBLE);
        this.titleView.setText(R.string.collections);
    }

    @Override
    public final void loadCollections() {
        // load(true) is sorted with ProfileListTransform.SORT before the result reaches the main
        // thread. The parent's flatMap step is not used here.
        this.disposables.add(this.repository.load(true)
                .map(ProfileListTransform.SORT).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(this, 1),
                        new DispatchingCallback(this, 2)));
    }

    @Override
    public final void showBookmarks() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        this.bookmarksContainer.setVisibility(View.VISIBLE);
        updateSaveButton();
    }

    @Override
    public final void showBookmarkView() {
        hideKeyboard();
        // Only the title resource differs from the parent's version of this method.
        showState(0, 8, 0, R.string.collections);
    }

    @Override
    public final void reloadCollections() {
        // This uses the same load and sort as loadCollections but different result and error
        // handlers.
        this.disposables.add(this.repository.load(true).map(ProfileListTransform.SORT)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ActionConsumer(this, 4), new DispatchConsumer(this, 3)));
    }

    /**
     * Returns a new list in the same order, without the collections whose isAll is true. An empty
     * input gives an empty list.
     */
    public final List<Collection> filterVisible(List<Collection> collections) {
        ArrayList<Collection> filtered = new ArrayList<>();
        for (Collection collection : collections) {
            if (!collection.isAll()) {
                filtered.add(collection);
            }
        }
        return filtered;
    }

    @Override
    public final void close() {
        dismiss();
    }

    /**
     * The method has a default empty body, so an implementation can leave it out.
     */
    public interface Callback {
        default void onCollectionSelected(Collection collection) {
        }
    }

    public final Callback getListener() {
        return callback;
    }

    public final void setListener(Callback listener) {
        this.callback = listener;
    }
}
