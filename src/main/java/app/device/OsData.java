/*
 * Records the OS release and code name from Build.VERSION, plus a rooted flag from the caller.
 * These are exposed through SessionData.BaseHubAdapter getters, and equality compares all three
 * values.
 */
package app.device;

import android.os.Build;

import java.util.Objects;

public final class OsData extends SessionData.BaseHubAdapter {
    public final String osRelease;
    public final String osCodeName;
    public final boolean rooted;

    public OsData(boolean isRooted) {
        // requireNonNull makes a null release or code name fail at construction, with a message
        // naming the field.
        this.osRelease = Objects.requireNonNull(Build.VERSION.RELEASE, "Null osRelease");
        this.osCodeName = Objects.requireNonNull(Build.VERSION.CODENAME, "Null osCodeName");
        this.rooted = isRooted;
    }

    @Override
    public String getOsRelease() {
        return osRelease;
    }

    @Override
    public String getOsCodeName() {
        return osCodeName;
    }

    @Override
    public boolean isRooted() {
        return rooted;
    }

    @Override
    public String toString() {
        return "OsData{" +
                "osRelease=" +
                osRelease +
                ", " +
                "osCodeName=" +
                osCodeName +
                ", " +
                "isRooted=" +
                rooted +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any BaseHubAdapter can be equal, since the comparison goes through its getters rather
        // than its fields.
        if (!(o instanceof SessionData.BaseHubAdapter)) {
            return false;
        }
        SessionData.BaseHubAdapter that = (SessionData.BaseHubAdapter) o;
        return (this.osRelease.equals(that.getOsRelease())) && (this.osCodeName.equals(that.getOsCodeName())) && (this.rooted == that.isRooted());
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one field. The boolean contributes 1231 for
        // true and 1237 for false, as Boolean.hashCode does. For example, the first two steps give
        // 1000003 ^ osRelease.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= osRelease.hashCode();
        h *= 1000003;
        h ^= osCodeName.hashCode();
        h *= 1000003;
        h ^= rooted ? 1231 : 1237;
        return h;
    }
}
