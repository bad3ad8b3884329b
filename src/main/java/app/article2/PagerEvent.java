/*
 * Defines pager events as AccountsIntentBase values. PositionUpdate carries a selected page index
 * and compares by value, so two updates for the same position are equal and hash the same.
 */
package app.article2;

import app.mvi.AccountsIntentBase;

import org.jetbrains.annotations.NotNull;

import util.HashUtils;

public interface PagerEvent extends AccountsIntentBase {
    /**
     * equals and hashCode both use only position, so they stay consistent; two updates for page 3
     * compare equal.
     */
    public static final class PositionUpdate implements PagerEvent {
        public final int position;

        @Override
        @NotNull
        public final String toString() {
            // The printed label says newPosition, although the field is named position.
            return HashUtils.wrap(new StringBuilder().append("OnPositionUpdate(newPosition="), this.position, ')');
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.position);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PositionUpdate)) {
                return false;
            }
            return this.position == ((PositionUpdate) obj).position;
        }

        public PositionUpdate(int i) {
            this.position = i;
        }
    }
}
