/*
 * Wraps a list of PageSwipeCustomModel records with two accessor pairs: one pair allows null, the
 * other rejects it. No copy is made, so the caller and the model share the same list.
 */
package com.rallarix.models;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class UsageModel implements Serializable {

    private ArrayList<PageSwipeCustomModel> pageSwipeModel;

    /**
     * Throws when no list has been set; getPageSwipeModel returns null in that case.
     */
    public final ArrayList<PageSwipeCustomModel> getPageSwipe() {
        Intrinsics.checkNotNull(this);
        ArrayList<PageSwipeCustomModel> pageSwipeModel = this.pageSwipeModel;
        Intrinsics.checkNotNull(pageSwipeModel);
        return pageSwipeModel;
    }

    public final ArrayList<PageSwipeCustomModel> getPageSwipeModel() {
        return this.pageSwipeModel;
    }

    /**
     * Rejects null by throwing, while setPageSwipeModel stores null.
     */
    public final void setPageSwipe(ArrayList<PageSwipeCustomModel> pageSwipeModel) {
        Intrinsics.checkNotNullParameter(pageSwipeModel, "pageSwipeModel");
        this.pageSwipeModel = pageSwipeModel;
    }

    public final void setPageSwipeModel(ArrayList<PageSwipeCustomModel> pageSwipeModel) {
        this.pageSwipeModel = pageSwipeModel;
    }
}
