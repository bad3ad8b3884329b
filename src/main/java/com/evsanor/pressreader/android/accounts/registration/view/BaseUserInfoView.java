/*
 * Provides the shared behaviour of user-info forms whose subclasses supply the layout and the
 * service. Construction inflates the layout, looks up the optional fields and save button, and
 * wires save to validate. bind creates the presenter and fills the fields. submit chains two
 * service requests, shows progress meanwhile and, on the main thread, tells the listener or hands
 * the error to the presenter. The presenter exists only after bind, and submit dereferences it, so
 * bind must run first.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.zubeteandroid.R;

import app.callback.UserCallback;
import app.catalog4.ServiceRequests;
import app.dialog2.UserInfoPresenter;
import app.inject.ProfileRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * A form over the signed-in account's details: it shows the loaded user info, checks it and saves
 * the changes to the account; the listener hears when the form is done or closed.
 */
public abstract class BaseUserInfoView extends FrameLayout implements UserCallback {

    public interface Listener {
        void close();

        void onDone();
    }

    public Listener listener;
    public UserInfoPresenter presenter;
    public ProfileRepository profileRepository;
    public EditText emailInput;
    public EditText nicknameInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public View progressView;

    public BaseUserInfoView(Context context) {
        this(context, null);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor before subclass field initializers run, so getLayoutId must
        // not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // Each lookup yields null when the subclass layout lacks that id; the later methods check
        // every field for null.
        emailInput = findViewById(R.id.user_email);
        nicknameInput = findViewById(R.id.nickname_input);
        firstNameInput = findViewById(R.id.user_first_name);
        lastNameInput = findViewById(R.id.user_last_name);
        progressView = findViewById(R.id.progress_bar);
        View save = findViewById(R.id.btn_save);
        // Save is optional; it goes through validate so that a subclass can check the input before
        // submit runs.
        if (save != null) save.setOnClickListener(v -> validate());
    }

    public abstract int getLayoutId();

    public abstract Service getService();

    public UserInfoPresenter createPresenter() {
        // Uses the service current when bind runs, with this view as the callback.
        return new UserInfoPresenter(getService(), this, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setProfileRepository(ProfileRepository repository) {
        this.profileRepository = repository;
    }

    /** Keeps the repository and makes the presenter, then shows what the presenter holds. */
    public void bind(ProfileRepository repository) {
        this.profileRepository = repository;
        presenter = createPresenter();
        refreshUserInfo();
    }

    /** Shows the presenter's user info in the fields; without one, the presenter loads the account's. */
    public void refreshUserInfo() {
        // Before bind there is no presenter, so nothing happens. With a service missing and no
        // info held, nothing is shown or loaded either.
        UserInfo info = presenter != null ? presenter.userInfo : null;
        if (info != null) onUserChanged(info);
        else if (presenter != null && getService() != null) presenter.retry();
    }

    @Override
    public void onUserChanged(@NonNull UserInfo userInfo) {
        // Each write is guarded because the layout may omit that field.
        if (emailInput != null) emailInput.setText(userInfo.getEmail());
        if (nicknameInput != null) nicknameInput.setText(userInfo.getNickname());
        if (firstNameInput != null) firstNameInput.setText(userInfo.getFirstName());
        if (lastNameInput != null) lastNameInput.setText(userInfo.getLastName());
    }

    /** Every field is checked by the subclass; here the form is saved. */
    public void validate() {
        submit();
    }

    /** Saves email, nickname and name to the account, then tells the listener. */
    public void submit() {
        // With no service nothing is saved, no progress is shown and the listener hears nothing.
        Service service = getService();
        if (service == null) return;
        // Only email and nickname go into this object; the first and last names go through the
        // second request.
        UserInfo info = new UserInfo();
        info.setEmail(text(emailInput));
        info.setNickname(text(nicknameInput));
        showProgress();
        // andThen starts the name update only after the info update completes; a failure in either
        // skips the rest and reaches the error callback. The disposable is kept in the presenter's
        // subscriptions.
        presenter.subscriptions.add(ServiceRequests.updateUserInfo(service, info)
                .andThen(ServiceRequests.updateName(service, text(firstNameInput), text(lastNameInput)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    hideProgress();
                    notifyDone();
                }, error -> {
                    hideProgress();
                    presenter.showError(error);
                }));
    }

    private static String text(EditText input) {
        // A missing field yields null rather than an empty string.
        return input == null || input.getText() == null ? null : input.getText().toString();
    }

    public void showProgress() {
        if (progressView != null) progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        if (progressView != null) progressView.setVisibility(GONE);
    }

    @Override
    public void notifyDone() {
        if (listener != null) listener.onDone();
    }

    public void close() {
        if (listener != null) listener.close();
    }
}
