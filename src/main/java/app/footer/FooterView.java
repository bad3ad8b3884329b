/*
 * BaseFragment subclass that adds only an empty Companion singleton with no members.
 */
package app.footer;

import app.viewer.BaseFragment;

import org.jetbrains.annotations.NotNull;

public final class FooterView extends BaseFragment {
    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
