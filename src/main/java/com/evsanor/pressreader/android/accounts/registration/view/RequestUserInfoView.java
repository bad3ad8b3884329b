package com.evsanor.pressreader.android.accounts.registration.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import app.avatar.AvatarPhotoPicker;
import app.inject.ProfileRepository;
import app.newspaper.ui.ServiceLocator;

/**
 * The form that asks the signed-in user for the account details the service still needs; it works
 * on the current service and may pick a photo through its result handler.
 */
public class RequestUserInfoView extends BaseUserInfoView {

    public AvatarPhotoPicker resultHandler;

    public RequestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    @Override
    public Service getService() {
        return ServiceLocator.getService();
    }

    @Override
    public void setProfileRepository(ProfileRepository repository) {
        bind(repository);
    }
}
