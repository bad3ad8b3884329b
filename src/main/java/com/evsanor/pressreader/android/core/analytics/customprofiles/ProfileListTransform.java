package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import collections2.CollectionSource;

import io.reactivex.rxjava3.functions.Function;

public final class ProfileListTransform implements Function {

    /**
     * Mode 0 turns the list into an Observable of its items; any other mode returns a sorted copy and leaves the
     * input list unchanged.
     */
    public static final ProfileListTransform FLATTEN = new ProfileListTransform(0);
    public static final ProfileListTransform SORT = new ProfileListTransform(1);

    public final int mode;

    public ProfileListTransform(int i) {
        this.mode = i;
    }

    @Override
    public Object apply(Object value) {
        switch (this.mode) {
            case 0:
                return io.reactivex.rxjava3.core.Observable.fromIterable((List) value);
            default:
                List result = new ArrayList<>((List) value);
                Collections.sort(result, new CollectionSource.CollectionOrderComparator());
                return result;
        }
    }
}
