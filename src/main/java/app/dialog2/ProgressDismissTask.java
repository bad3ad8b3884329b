/*
 * RxJava Action, run on completion, that marks the SaveUserInfoPresenter as completed and then
 * tells its view it is done.
 */
package app.dialog2;

import io.reactivex.rxjava3.functions.Action;

public final class ProgressDismissTask implements Action {
    public final SaveUserInfoPresenter presenter;

    public ProgressDismissTask(SaveUserInfoPresenter saveUserInfoPresenter) {
        this.presenter = saveUserInfoPresenter;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        SaveUserInfoPresenter saveUserInfoPresenter = this.presenter;
        // The flag is set before notifyDone, so the presenter already reads as completed while the
        // view handles the callback.
        saveUserInfoPresenter.completed = true;
        saveUserInfoPresenter.view.notifyDone();
    }
}
