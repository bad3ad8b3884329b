package errors;

import android.app.Activity;

import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

/** Kind 1 logs the failure and shows it in an alert over the activity; other kinds only log it. */
public final class ErrorHandler implements Consumer<Throwable> {
    /** Only logs the failure. */
    public static final ErrorHandler DEFAULT = new ErrorHandler(null, 0);

    public final Activity activity;
    public final int kind;

    public ErrorHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Logger.error(error);
        if (kind == 1 && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> AppContainer.peekInstance().getUi()
                    .showAlert(activity, activity.getString(R.string.error_dialog_title), String.valueOf(error.getMessage())).show());
        }
    }
}
