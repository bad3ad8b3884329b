/*
 * A dialog view for editing personal info against one service, built on a shared user-info base
 * view. validate checks the email and then the nickname for emptiness, shows an error on the first
 * empty one, and passes to the base validation only when both have text. bind attaches watchers
 * that clear those errors as soon as the user types, and sets the dialog title from the service
 * label. Because bind reads the service, setService has to run before it.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import app.newspaper.ui.ServiceLocator;
import app.dialog2.UserInfoPresenter;
import app.inject.ProfileRepository;

public class EditPersonalInfoView extends com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView {

    public Service service;
    public UserInfo userInfo;


    /**
     * userInfo is kept for createPresenter; service stays null until setService runs.
     */
    public EditPersonalInfoView(Context context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    @Override
    public Service getService() {
        return service;
    }

    /**
     * Only one error shows at a time: an empty email stops the check before the nickname, and
     * super.validate runs only when both fields are filled.
     */
    @Override
    public final void validate() {
        if (TextUtils.isEmpty(emailInput.getText())) {
            TextInputLayout emailLayout = findViewById(R.id.til_email);
            emailLayout.setError(getContext().getString(R.string.error_empty_field));
        } else if (TextUtils.isEmpty(nicknameInput.getText())) {
            TextInputLayout nicknameLayout = findViewById(R.id.til_nickname);
            nicknameLayout.setError(getContext().getString(R.string.error_empty_field));
        } else
            super.validate();
    }

    @Override
    public final void bind(ProfileRepository repository) {
        super.bind(repository);

        // Each watcher clears its own layout's error after any edit, so a message set by validate
        // disappears once the user types in that field.
        emailInput.addTextChangedListener(new ErrorClearingWatcher((TextInputLayout) findViewById(R.id.til_email)));
        nicknameInput.addTextChangedListener(new ErrorClearingWatcher((TextInputLayout) findViewById(R.id.til_nickname)));

        TextView title = findViewById(R.id.dialog_title);
        title.setText(service.getLabel());
    }

    @Override
    public final UserInfoPresenter createPresenter() {
        // The presenter gets whatever service is set at the time it is created.
        return new UserInfoPresenter(getService(), this, userInfo);
    }

    /**
     * If the service manager finds no service with this id, the locator's service is used instead.
     */
    public void setService(long serviceId) {
        service = AppContainer.peekInstance().getServiceManager().findService(serviceId);
        if (service == null) {
            service = ServiceLocator.getService();
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
     * empty.
     */
    public final class ErrorClearingWatcher implements TextWatcher {

        public TextInputLayout layout;

        public ErrorClearingWatcher(TextInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            layout.setError(null);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
