/*
 * Registers the user for a named service through a "universal-register" request, run as a
 * Callable. It first deauthorizes any given service. Then, while holding the authorization
 * manager's lock, it returns the stored service if that service is already a registered user.
 * Otherwise it builds the request XML and lets the manager parse the response into a
 * RegisteredUser service.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

import app.catalog4.ServerRequest;

public final class ServiceRegistrationTask implements Callable<Object> {
    public final String country;
    public final String edition;
    public final String language;
    public final AuthorizationPresenter session;
    public final Service service;
    public final String serviceName;
    public final String signature;
    public final String signatureTimestamp;
    public final String socialData;
    public final String socialIdentifier;

    public ServiceRegistrationTask(AuthorizationPresenter session, Service service, String serviceName, String country, String language, String edition) {
        this.session = session;
        this.service = service;
        this.serviceName = serviceName;
        this.country = country;
        this.language = language;
        this.edition = edition;
        // This constructor sets all four social fields to null. With it, socialXml stays empty and
        // no social-data element is added.
        this.socialIdentifier = null;
        this.signature = null;
        this.signatureTimestamp = null;
        this.socialData = null;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InvalidResponseException {
        AuthorizationPresenter session = this.session;
        Service service = this.service;
        if(service != null) {
            session.authorizationService.deauthorize(service, false);
        }

        AuthorizationManager manager = session.authorizationService;
        String serviceUrl = session.getServiceUrl();
        // Holding the lock across the lookup and the request means concurrent tasks cannot both
        // register the same service. A second task finds the first task's result in the store.
        synchronized(manager.lock) {
            Service registered = manager.serviceStore.getService(this.serviceName);
            // Register only when the service is not yet known as a registered user
            if(registered == null || !registered.isRegisteredUser()) {
                String socialXml = "";
                if(this.socialIdentifier != null) {
                    // Each social element is appended only when its value is present. The order is
                    // social-identifier, signature, signature-timestamp, and then social-data if
                    // set.
                    socialXml = "<social-identifier>" + this.socialIdentifier + "</social-identifier>";
                }

                if(this.signature != null) {
                    socialXml = socialXml + "<signature>" + this.signature + "</signature>";
                }

                if(this.signatureTimestamp != null) {
                    socialXml = socialXml + "<signature-timestamp>" + this.signatureTimestamp + "</signature-timestamp>";
                }

                // The body order is service-name, then the authentication XML with the social
                // elements as its fourth argument, then resend-issues 0. The advertising and
                // vendor ids are appended after that.
                String requestXml = "<service-name>" + this.serviceName + "</service-name>"
                        + manager.buildAuthenticationXml(this.country, this.language, this.edition,
                                this.socialData != null ? socialXml + "<social-data>" + this.socialData + "</social-data>" : socialXml)
                        + "<resend-issues>0</resend-issues>";
                requestXml = requestXml + "<advertising-id>" + manager.user.advertisingId + "</advertising-id>";
                requestXml = requestXml + "<vendor-id>" + manager.user.vendorId + "</vendor-id>";
                ServerRequest request = new ServerRequest("universal-register", false);
                request.includeServiceInfo = false;
                request.extraXml = requestXml;
                // Returns a new Service of type RegisteredUser parsed from the server's reply for
                // this edition. An InvalidResponseException propagates out of call().
                registered = manager.parseService(serviceUrl, this.edition, request, Service.AccountType.RegisteredUser);
            }

            // Holds either the already-registered stored service or the newly parsed one.
            return registered;
        }
    }
}
