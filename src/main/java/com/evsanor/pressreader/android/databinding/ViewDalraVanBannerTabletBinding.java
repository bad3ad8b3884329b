/*
 * Holds the partner logo and text views of the tablet co-branding banner, the banner view being
 * the root, so banner code can fill both without searching the hierarchy.
 */
package com.evsanor.pressreader.android.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * The co-branding banner's views (the partner logo and the banner text), inflated into the banner
 * view itself.
 */
public final class ViewDalraVanBannerTabletBinding implements ViewBinding {
    @NonNull
    public final ViewGroup root;

    @NonNull
    public final AppCompatImageView logoImageView;

    @NonNull
    public final TextView mainText;

    /**
     * Receives views the caller already has; nothing is inflated or looked up here.
     */
    public ViewDalraVanBannerTabletBinding(@NonNull ViewGroup root, @NonNull AppCompatImageView logoImageView, @NonNull TextView mainText) {
        this.root = root;
        this.logoImageView = logoImageView;
        this.mainText = mainText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
