/*
 * Holds a disposable container and a listener through which a page bitmap is requested by issue id
 * and page number and handed to a callback, and through which an Interest item click is reported.
 */
package com.evsanor.pressreader.android.publications.view;

import android.graphics.Bitmap;

import app.catalog.Interest;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PageBitmapLoader {

    @NotNull
    public CompositeDisposable disposables = new CompositeDisposable();
    public Listener listener;

    public interface Listener {
        void loadPageBitmap(@NotNull String issueId, int page, @NotNull Function1<? super Bitmap, Unit> callback);
        void onItemClicked(@NotNull Interest interest);
    }

}
