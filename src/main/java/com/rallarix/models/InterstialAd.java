/*
 * Holds one interstitial ad entry from the interstial_ads list of a NewsModel response: click URL,
 * id, description, image URL and title, all filled by Gson and read back through getters.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class InterstialAd {

    @SerializedName("ad_click_url")
    @Expose
    private String adClickUrl;
    /**
     * The field starts at 0, and the getter reads the field rather than an inlined constant
     * because Integer is not a constant type; when the JSON lacks ad_id it returns 0 instead of
     * null.
     */
    @SerializedName("ad_id")
    @Expose
    private final Integer adId = 0;

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("title")
    @Expose
    private String title;

    public final String getAdClickUrl() {
        return this.adClickUrl;
    }

    public final Integer getAdId() {
        return this.adId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getTitle() {
        return this.title;
    }
}
