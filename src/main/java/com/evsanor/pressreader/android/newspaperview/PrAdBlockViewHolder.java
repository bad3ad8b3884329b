package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.DialogInterface;

import app.account.ValueHolder;

/**
 * OK button of the "no zooms available yet" tip: closes the tip while its activity lives.
 */
public final class PrAdBlockViewHolder implements DialogInterface.OnClickListener {
    public final ValueHolder<Boolean> shownNow;
    public final Activity activity;

    public PrAdBlockViewHolder(ValueHolder<Boolean> shownNow, Activity activity) {
        this.shownNow = shownNow;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!this.activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
