package app.ui;

import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

/**
 * Tints one compound drawable of an action menu item, chosen by slot index. The view must be an
 * ActionMenuItemView, or the cast fails. mutate gives the drawable its own state, so the filter
 * does not spread to other drawables from the same resource.
 */
public final class SetColorFilterRunnable implements Runnable {
    public final PorterDuffColorFilter data;
    public final int index;
    public final View view;

    public SetColorFilterRunnable(View view, int index, PorterDuffColorFilter porterDuffColorFilter) {
        this.view = view;
        this.index = index;
        this.data = porterDuffColorFilter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ActionMenuItemView) this.view).getCompoundDrawables()[this.index].mutate().setColorFilter(this.data);
    }
}
