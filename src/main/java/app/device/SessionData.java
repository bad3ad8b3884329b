package app.device;

/** Device details sent with a session. */
public final class SessionData {

    /** OS release, codename and rooted flag of the device. */
    public abstract static class BaseHubAdapter {
        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
