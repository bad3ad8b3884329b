package app.auth2;

import java.util.List;

/**
 * The credentials and the offered service names of one service chooser, so a pick can start
 * authorization for the chosen service.
 */
public final class ServiceSelection implements AuthorizationPresenter.AuthorizationTag {
    public final AuthorizationPresenter presenter;
    public final String userName;
    public final String password;
    public final String email;
    public final List serviceNames;

    public ServiceSelection(AuthorizationPresenter presenter, String userName, String password, String email, List serviceNames) {
        this.presenter = presenter;
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.serviceNames = serviceNames;
    }
}
