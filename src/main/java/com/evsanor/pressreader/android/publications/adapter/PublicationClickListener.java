/*
 * Callback for a tap on a publication; it receives the selected content filter.
 */
package com.evsanor.pressreader.android.publications.adapter;

import org.jetbrains.annotations.NotNull;

public interface PublicationClickListener {
    void onPublicationClicked(@NotNull SearchPagerAdapter.ContentFilter newItem);
}
