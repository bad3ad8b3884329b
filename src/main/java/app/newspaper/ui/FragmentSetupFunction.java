/*
 * Kotlin Function1 that applies UiUtils.withScaleFadeTransition to the FragmentTransaction it
 * receives and returns null; it is shared through the static instance field.
 */
package app.newspaper.ui;

import com.evsanor.pressreader.android.NewspaperView;

import app.storage2.UiUtils;

import kotlin.jvm.functions.Function1;

public final class FragmentSetupFunction implements Function1 {

    public static final FragmentSetupFunction instance = new FragmentSetupFunction();

    @Override
    public final Object invoke(Object value) {
        androidx.fragment.app.FragmentTransaction target = (androidx.fragment.app.FragmentTransaction) value;
        String pendingArticleId = NewspaperView.pendingArticleId;
        UiUtils.withScaleFadeTransition(target);
        return null;
    }
}
