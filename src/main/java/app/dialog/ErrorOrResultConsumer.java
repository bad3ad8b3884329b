/*
 * Handles two callbacks chosen by id. Id 0 is the error path of a gift allocation: it clears the
 * fragment's loading flag so the open button works again and shows a short connection-error toast.
 * Any other id passes a list of publications to a CatalogManager.
 */
package app.dialog;

import android.widget.Toast;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.zubeteandroid.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class ErrorOrResultConsumer
  implements Consumer {
    public final int id;
    public final Object target;

    public ErrorOrResultConsumer(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.id) {
            case 0: {
                GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) this.target;
                fragment.loading = false;
                Toast.makeText(fragment.getActivity(), R.string.error_connection, 0).show();
                return;
            }
            default: {
                ((CatalogManager) this.target).setPublications((List) object);
                return;
            }
        }
    }
}
