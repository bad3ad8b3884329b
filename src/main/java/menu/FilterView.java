package menu;

import android.view.View;
import android.widget.TextView;

import com.evsanor.zubeteandroid.R;

/**
 * The label, badge and selection indicator of one filter row, looked up in the row's view.
 */
public final class FilterView {
    public final TextView label;
    public final View badge;
    public final View indicator;

    public FilterView(View view) {
        label = view.findViewById(R.id.label);
        badge = view.findViewById(R.id.badge);
        indicator = view.findViewById(R.id.indicator);
    }
}
