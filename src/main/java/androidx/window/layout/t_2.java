/*
 * Declares a method a that returns a DataFlow of w_2 values for a given activity. Reading the
 * interface constant a loads the nested a_2 holder, and its static block sets the mutable static b
 * to d_2.a.
 */
package androidx.window.layout;

import android.app.Activity;

import app.flow.DataFlow;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public interface t_2 {
    @NotNull
    a_2 a = a_2.a;

    @NotNull
    DataFlow<w_2> a(@NotNull Activity activity);

    final class a_2 {
        public static final a_2 a = new a_2();
        @NotNull
        public static d_2 b;

        static {
            Reflection.getOrCreateKotlinClass(t_2.class).getSimpleName();
            b = d_2.a;
        }
    }
}
