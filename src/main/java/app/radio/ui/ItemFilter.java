/*
 * Predicate over Article values; an implementation returns true for each article it accepts.
 */
package app.radio.ui;

import model.Article;

import org.jetbrains.annotations.NotNull;

public interface ItemFilter {
    boolean accept(@NotNull Article article);
}
