package app.feed.adapter;

import android.view.View;

import app.search2.HotSpotItem;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;

/** A HotSpot picked from the suggestions: its name becomes the query and is submitted. */
public final class HotSpotClickListener implements View.OnClickListener {
    public final HotSpotItem item;
    public final HotSpotInfo hotSpot;
    public final int kind;

    public HotSpotClickListener(HotSpotItem item, HotSpotInfo hotSpot, int kind) {
        this.item = item;
        this.hotSpot = hotSpot;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        item.adapter.searchView.setQuery(hotSpot.name, true);
    }
}
