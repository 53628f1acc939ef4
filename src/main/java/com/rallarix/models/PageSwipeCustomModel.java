/*
 * Holds one swipe record made up of a counter, a date string and a news id, built in code rather
 * than from JSON since it has no Gson annotations. Each of the date and news id has a
 * getter/setter pair that allows null and a second accessor that rejects it.
 */
package com.rallarix.models;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class PageSwipeCustomModel implements Serializable {

    private Integer counter;
    private String currentDate;
    private Integer newsId;

    public final Integer getCounter() {
        return this.counter;
    }

    public final String getCurrentDate() {
        return this.currentDate;
    }

    /**
     * Unlike getCurrentDate, this throws if currentDate is null instead of returning null.
     */
    public final String getDate() {
        String currentDate = this.currentDate;
        Intrinsics.checkNotNull(currentDate);
        return currentDate;
    }

    public final Integer getNewsId() {
        return this.newsId;
    }

    public final void setCounter(Integer counter) {
        this.counter = counter;
    }

    public final void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * Rejects a null argument by throwing, while setCurrentDate stores null without complaint.
     */
    public final void setDate(String currentDate) {
        Intrinsics.checkNotNullParameter(currentDate, "currentDate");
        this.currentDate = currentDate;
    }

    public final void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    /**
     * Unboxes the stored id and throws when it is null, where getNewsId returns null.
     */
    public final int getNewsId_2() {
        Intrinsics.checkNotNull(this);
        Integer newsId = this.newsId;
        Intrinsics.checkNotNull(newsId);
        return newsId;
    }

    /**
     * Overloads setNewsId(Integer); a call with an int argument binds here, one with an Integer
     * binds to the other, and both store the same boxed value.
     */
    public final void setNewsId(int newsId) {
        this.newsId = Integer.valueOf(newsId);
    }
}
