/*
 * Holds one side-menu/bottom-bar ad entry with its click URL, id and image URL, parsed by Gson as
 * part of an AdConfigModel.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SideMenuBottombarAds {

    @SerializedName("ad_click_url")
    @Expose
    private String adClickUrl;
    /**
     * Starts at 0 so a missing ad_id reads back as 0, and as a boxed type it is read from the
     * field rather than inlined.
     */
    @SerializedName("ad_id")
    @Expose
    private final Integer adId = 0;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public final String getAdClickUrl() {
        return this.adClickUrl;
    }

    public final Integer getAdId() {
        return this.adId;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }
}
