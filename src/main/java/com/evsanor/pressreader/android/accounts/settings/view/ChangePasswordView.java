/*
 * A frame layout that is the view side of a change-password contract: a presenter, assigned from
 * outside through the public field, does the work and calls notifyDone, which forwards to the
 * listener's onSuccess. The form, toolbar, input layouts and submit button are public fields set
 * elsewhere. getContentHeight adds the form and toolbar heights, and detaching from the window
 * releases the presenter.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import app.di4.AppContainer;
import contract.ChangePasswordContract;
import app.dialog2.SaveUserInfoPresenter;

public class ChangePasswordView extends FrameLayout implements ChangePasswordContract {

    public interface Listener {
        void onSuccess();

        void close();
    }

    public boolean emailRequired;
    public Listener listener;

    public SaveUserInfoPresenter presenter;

    public ViewGroup form;
    public Toolbar toolbar;

    public TextInputLayout newEmailLayout;
    public TextInputLayout currentPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;
    public Button submitButton;


    public ChangePasswordView(@NonNull Context context) {
        super(context);
    }

    public ChangePasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The presenter must be assigned before the view leaves the window, otherwise the release call
     * throws a NullPointerException.
     */
    @CallSuper
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.release();
    }

    /**
     * Before layout both heights are zero, so calling this too early returns zero.
     */
    public int getContentHeight() {
        return form.getHeight() + toolbar.getHeight();
    }

    @Override
    public final void notifyDone() {
        listener.onSuccess();
    }

    /**
     * Resolves strings through the application container's context rather than this view's own
     * context.
     */
    public final String getResourceString(int id) {
        return AppContainer.peekInstance().context.getString(id);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
