/*
 * Inflates a toolbar layout into itself and exposes its parts so callers can switch between a
 * default state and an in-publication state via setState. Tablets and phones use different back
 * and more views. Only tablets show the home button and the toolbar line, and tablets get a
 * transparent background. The title text and the edit button's tint are set separately through
 * setCenterTitle and setEditEnabled.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;

import listeners.ViewClickListener;
import app.listeners.ToolbarClickListener;

public class LocalStoreToolBar extends RelativeLayout {

    public static final int DEFAULT_STATE = 0;
    public ImageView backButton;
    public View moreButton;
    public View centerTitleParent;
    public View toolbarLine;
    public TextView titleView;
    public ViewGroup titleContainer;
    public ImageView editButton;
    public ImageView homeButton;

    public LocalStoreToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.local_store_toolbar, this);
        toolbarLine = findViewById(R.id.toolbar_line);
        titleContainer = findViewById(R.id.toolbar_title);
        titleView = findViewById(R.id.titleCenter);
        // Ids are chosen by device type, so these fields point at whichever variant the layout
        // uses on this device.
        backButton = findViewById(DeviceUtils.isTablet() ? R.id.toolbar_back_tablet : R.id.toolbar_back);
        moreButton = findViewById(DeviceUtils.isTablet() ? R.id.moreTablet : R.id.morePhoneParent);
        homeButton = findViewById(R.id.toolbar_home_tablet);
        editButton = findViewById(R.id.editTablet);
        editButton.setImageResource(R.drawable.i_edit_dark);
        homeButton.setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE);
        // The same listener type is also attached to backParent below, so taps on either the icon
        // or its parent container are handled.
        backButton.setOnClickListener(new ToolbarClickListener(this, 1));
        ImageView centerIcon = findViewById(R.id.titleCenterIcon);
        centerIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        centerTitleParent = findViewById(R.id.titleCenterParent);
        // Called only after all views are found, because setState dereferences them; it starts the
        // toolbar in the default, non-publication state.
        setState(true, false);
        if (DeviceUtils.isTablet()) {
            findViewById(R.id.localStoreToolbarRoot).setBackgroundColor(Color.TRANSPARENT);
        }

        findViewById(R.id.backParent).setOnClickListener(new ToolbarClickListener(this, 1));
    }

    public void setState(boolean isDefault, boolean isInPublication) {
        // The line shows only on tablets outside the default state.
        toolbarLine.setVisibility(isDefault || !DeviceUtils.isTablet() ? View.INVISIBLE : View.VISIBLE);
        backButton.setVisibility(isInPublication ? View.VISIBLE : View.INVISIBLE);
        if (isDefault) {
            titleContainer.removeAllViews();
            titleView.setText("");
        }
        moreButton.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        // The value is in dp: 61 while the back button shows, 14 otherwise. At density 2.0 that
        // gives 122 or 28 pixels, which are written to leftMargin.
        int rightSpace = isInPublication ? 61 : 14;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerTitleParent.getLayoutParams();
        layoutParams.leftMargin = (int) (rightSpace * DeviceUtils.density);
    }

    public void setCenterTitle(String title) {
        titleView.setText(title);
    }

    public void setEditEnabled(boolean enabled) {
        editButton.setColorFilter(enabled ? Color.WHITE : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
    }
}
