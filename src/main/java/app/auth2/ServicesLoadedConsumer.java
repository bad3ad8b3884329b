/*
 * Decides what to do once the map of services available to a user has loaded; its keys identify
 * services and its values are display names. Services the user is already authorized and active on
 * are dropped. If that leaves none, an already-activated error is shown or the flow ends; if one
 * remains, it is authorized directly; otherwise a dialog lists the remaining names and
 * ServiceChoiceListener authorizes the one picked. A null map ends the flow.
 */
package app.auth2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.zubeteandroid.R;

import app.account.ValueHolder;
import chooser.ServiceChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import functions.Consumer3;

public final class ServicesLoadedConsumer implements Consumer3 {
    public ServicesLoadedConsumer(AuthorizationPresenter authorizationPresenter, String string, String string2, String string3) {
        this.presenter = authorizationPresenter;
        this.userName = string;
        this.password = string2;
        this.email = string3;
    }

    public final AuthorizationPresenter presenter;

    public final String userName;

    public final String password;

    public final String email;

    @Override
    public final void accept(Object object) {
        HashMap map = (HashMap)object;
        // A null map means no service list came back, so progress is hidden and the flow ends.
        if (map == null) {
            presenter.hideProgress();
            new AuthorizationException("No Services");
            presenter.finish();
        } else {
            // Services already authorized and active for this user are not offered again.
            ArrayList list = new ArrayList<>();
            for (String key : (Set<String>) map.keySet()) {
                Service service = presenter.serviceManager.getService(key);
                // A key is skipped only when its service exists, is authorized, belongs to this
                // user ignoring case, and is checked; any other key stays offered.
                if (service != null && service.isAuthorized() && service.userName.equalsIgnoreCase(userName) && service.checked) {
                    continue;
                }
                list.add(key);
            }
            presenter.hideProgress();
            // An empty map is not treated as already activated: its list size is zero, not one, so
            // it reaches the chooser branch with no items.
            if (map.size() > 0 && list.isEmpty()) {
                String string = presenter.context.getString(R.string.error_user_name_is_already_activated);
                if (presenter.getSilentMode()) {
                    new AuthorizationException(string);
                    presenter.finish();
                } else {
                    presenter.showError(string);
                }
            } else {
                int size = list.size();
                int i = 0;
                // Example: for a map with keys a and b where a is already active, the list is [b],
                // so b is authorized without a dialog.
                if (size == 1) {
                    presenter.authorizeForService(userName, password, email, (String)list.get(0));
                } else {
                    String[] names = new String[list.size()];
                    for (; i < list.size(); i++) {
                        // Labels are built in list order so that the tapped position matches the
                        // key list stored in ServiceSelection.
                        names[i] = (String)map.get(list.get(i));
                    }
                    ServiceChooser serviceChooser = presenter.serviceChooser;
                    if (serviceChooser != null) {
                        ServiceSelection selection = new ServiceSelection(presenter, userName, password, email, list);
                        // The dialog uses the chooser owner's context, which is cast to an
                        // AuthorizationPresenter.
                        Context context = ((AuthorizationPresenter)serviceChooser.owner).context;
                        // A new FALSE flag belongs to this one dialog, so that a tap is handled
                        // only once.
                        ValueHolder handled = new ValueHolder<>(Boolean.FALSE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                R.style.Theme_Pressreader_Info_Dialog_Alert);
                        String string = context.getString(R.string.authorization_select_service);
                        builder.setTitle(string);
                        builder.setItems(names, new ServiceChoiceListener(handled, selection));
                        builder.show();
                    } else {
                        new AuthorizationException("serviceChooser is null");
                        presenter.finish();
                    }
                }
            }
        }
    }
}
