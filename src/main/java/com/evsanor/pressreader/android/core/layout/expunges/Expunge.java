package com.evsanor.pressreader.android.core.layout.expunges;

import issue.layout.PageRect;

/** An area the publisher removed from a page: its 1-based page number and its rectangle. */
public final class Expunge {
    public final int pageNumber;
    public final PageRect rect;

    public Expunge(int pageNumber, PageRect rect) {
        this.pageNumber = pageNumber;
        this.rect = rect;
    }
}
