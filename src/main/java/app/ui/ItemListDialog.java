/*
 * A dialog that shows string labels in a ListView, sizes its window to the widest row, and can be
 * placed at a view's screen position. When a row is clicked it dismisses itself and passes the
 * item's key to the caller's listener as the id. Items come either as an array, keyed by index, or
 * as a SparseArray whose keys are kept, and labels follows the same order as items. The
 * constructors only prepare data, while onCreate builds the adapter from labels.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.webbridge.BaseDialog;
import com.evsanor.zubeteandroid.R;

public class ItemListDialog extends BaseDialog {

    public ListView listView;
    /**
     * Maps each row position to the key that is sent as the id; positions line up with labels.
     */
    public SparseArray<String> items;
    public String[] labels;

    public ItemListDialog(Context context, String[] items) {
        super(context, R.style.ContextDialog);
        initWindow();
        listView = new ListView(getContext());
        initItems(items);
    }

    public ItemListDialog(Context context, SparseArray<String> items) {
        super(context, R.style.ContextDialog);
        initWindow();
        listView = new ListView(getContext());
        this.items = items;
        this.labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.valueAt(i);
        }
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // Wraps the listener so that clicks go through handleItemClick, which replaces the row id
        // with the item key.
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id, listener));
    }

    /**
     * Measures every row without limits (MeasureSpec 0), reusing one view, and keeps the largest
     * measured width plus left and right padding. The window is then set to that width with a
     * wrapped height; for example, a widest row of 240 px with 16 px padding on each side gives
     * 272 px.
     */
    public final void sizeWindowToContent(ArrayAdapter<String> adapter) {
        if (getWindow() != null) {
            int width = 0;
            View measureView = null;
            Window window = getWindow();
            // Used only as the parent passed to getView so rows can be created; it is never shown.
            FrameLayout frameLayout = new FrameLayout(getContext());
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Passing the previous view back lets the adapter reuse it instead of building a
                // new one for each row.
                measureView = adapter.getView(i, measureView, frameLayout);
                measureView.measure(0, 0);
                int w = measureView.getMeasuredWidth() + measureView.getPaddingLeft() + measureView.getPaddingRight();
                if (w > width) {
                    width = w;
                }
            }
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public final void initItems(String[] items) {
        // Keys run from 0 to n-1, so for array input the reported id equals the row position.
        this.items = new SparseArray<>(items.length);
        this.labels = new String[items.length];

        for (int i = 0; i < items.length; i++) {
            this.items.put(i, items[i]);
            this.labels[i] = items[i];
        }
    }

    /**
     * Dismisses the dialog before notifying the listener and passes items.keyAt(position) as the
     * id; for example, SparseArray keys {5, 9} report 9 for the second row.
     */
    public void handleItemClick(AdapterView<?> parent, View view, int position, long id, AdapterView.OnItemClickListener listener) {
        dismiss();
        listener.onItemClick(parent, view, position, items.keyAt(position));
    }

    /**
     * Sets the window's top-left corner to the view's top-left screen position by changing its
     * attributes just before show; getWindow must not be null.
     */
    public final void showAnchoredTo(View view) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = locations[0];
        wmlp.y = locations[1];
        show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here from labels, which both constructors have already filled.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(listView);
        // Runs on each onCreate with the same adapter that the list uses.
        sizeWindowToContent(adapter);
    }
}
