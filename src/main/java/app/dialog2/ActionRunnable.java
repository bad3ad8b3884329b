/*
 * RxJava Action that runs one of two completion steps chosen by type. Type 0 treats target as a
 * UserInfoPresenter and refreshes its view's user info, then hides progress. Any other type calls
 * onComplete on a CompletionListener target.
 */
package app.dialog2;

import io.reactivex.rxjava3.functions.Action;
import app.auth.AccountAction.CompletionListener;

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;

public final class ActionRunnable implements Action {
    // Selects which of the two actions this instance runs
    public final int type;
    public final Object target;

    public ActionRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        switch (this.type) {
            case 0:
                // The constructor does not check that target matches type, so a mismatched pair
                // fails here with a ClassCastException.
                UserInfoPresenter userInfoPresenter = (UserInfoPresenter) this.target;
                ((BaseUserInfoView) userInfoPresenter.view).refreshUserInfo();
                ((BaseUserInfoView) userInfoPresenter.view).hideProgress();
                return;
            default:
                ((CompletionListener) this.target).onComplete();
                return;
        }
    }
}
