/*
 * Declares the contract for one sign-in or account option: its display text, icons, colours,
 * ordering, visibility, and the tasks that start its sign-in flow and report back through nested
 * listener interfaces. Button colours default to a white background with black text unless an
 * implementation overrides them.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public interface AccountAction {

    @NotNull String getId();

    @NotNull String getTitle();

    @NotNull String getSubtitle();

    int getIconResId();

    int getLabelResId();

    /** The colour of the provider's sign-in button. */
    default int getBackgroundColorResId() {
        return android.R.color.white;
    }

    /** The colour of the sign-in button's text. */
    default int getTextColorResId() {
        return android.R.color.black;
    }

    int getOrder();

    int getPriority();

    void setVisible(boolean visible);

    boolean isEnabled();

    /**
     * Returns an RxJava Disposable so the caller can cancel the started work; progress and results
     * reach the caller through the listener's onLinkClicked and onFinished.
     */
    Disposable createTask(@NotNull Activity activity, @NotNull Service service, boolean isStartedFromEbook, String token, @NotNull AccountAction.UrlListener listener);

    Disposable createDefaultTask(@NotNull Activity activity, @NotNull Service service, @NotNull UrlListener urlListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void reset();

    @NotNull String getDescription(@NotNull Context context);

    int getMinVersion();

    int getMaxVersion();

    interface UrlListener {
        void onLinkClicked(@NotNull String url);

        void onFinished(@NotNull String url, boolean success);
    }

    /**
     * Adds onComplete to the URL callbacks, so one object can act as a UrlListener and also hear
     * completion.
     */
    interface CompletionListener extends UrlListener {
        void onComplete();
    }
    /** Hears how a sign-in with an auth key ended. */
    interface Callback {
        void onSuccess(@NotNull String authKey, boolean isUserNew);

        void onFailure(Throwable error);
    }

    interface DismissListener extends UrlListener {

        void onDismiss();
    }
}
