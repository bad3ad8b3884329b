/*
 * Holds a raw ArrayList of items that starts empty and is never null at creation.
 */
package app.profile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileList {
    @NotNull
    public ArrayList items = new ArrayList<>();
}
