/*
 * Holds one provider's auth settings, whose type is either authentication or sharing; each field
 * carries Gson's @Expose annotation.
 */
package app.auth;

import com.google.gson.annotations.Expose;

public final class AuthConfig {

    public static enum AuthType {
        Authentication,
        Sharing
    }

    @Expose
    public AuthType authType;
    @Expose
    public String provider;
    @Expose
    public String displayName;
    @Expose
    public String associatedSubscriptionBehaviourProfileName;
}
