/*
 * Holds one feed entry, which may be a news story or an ad, as read by Gson from the news_list and
 * interstial_ads arrays. Story fields (title, description, media, fonts, publisher, links,
 * timestamp) and ad fields (click URL, ad id, is_ad) share the one type. After parsing, callers
 * can set the bookmark value, news id, source and short URLs, fonts and the locally kept
 * isGoogleAd flag.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NewsList {

    @SerializedName("ad_click_url")
    @Expose
    private String adClickUrl;
    /**
     * Starts at 0 so a missing ad_id reads back as 0; as a boxed Integer it is not inlined, so a
     * value written during parsing is what the getter returns.
     */
    @SerializedName("ad_id")
    @Expose
    private final Integer adId = 0;

    @SerializedName("article_source_link")
    @Expose
    private String articleSourceLink;
    /**
     * Same pattern as adId: a missing datetime key gives 0L, never null.
     */
    @SerializedName("datetime")
    @Expose
    private final Long datetime = 0L;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Defaults to the empty string so a missing key gives "" rather than null; the setter below
     * can still store null.
     */
    @SerializedName("description_font")
    @Expose
    private String descriptionFont = "";
    @SerializedName("description_font_size")
    @Expose
    private final Integer descriptionFontSize = 0;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Has no Gson annotations and no snake_case key, unlike the fields around it; it starts false
     * and changes only through setGoogleAd.
     */
    private Boolean isGoogleAd = false;
    /**
     * Kept as a raw Integer, so isAd() returns null when the key is absent and callers must
     * compare the value rather than treat it as a boolean.
     */
    @SerializedName("is_ad")
    @Expose
    private Integer isAd;
    @SerializedName("is_bookmarked")
    @Expose
    private Integer isBookmarked;
    /**
     * Final with no initializer, so the constructor must assign it; media and resizeMedia have no
     * setters.
     */
    @SerializedName("media")
    @Expose
    private final String media;
    @SerializedName("media_type")
    @Expose
    private Integer mediaType;
    @SerializedName("news_id")
    @Expose
    private Integer newsId;
    @SerializedName("publisher_name")
    @Expose
    private String publisherName;
    @SerializedName("resize_media")
    @Expose
    private final String resizeMedia;
    /**
     * Defaults to "", as does sourceUrl, and both have setters so the values can be filled in
     * after parsing.
     */
    @SerializedName("shorten_url")
    @Expose
    private String shortenUrl = "";
    @SerializedName("source_url")
    @Expose
    private String sourceUrl = "";
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("title_font")
    @Expose
    private String titleFont = "";
    @SerializedName("title_font_size")
    @Expose
    private final Integer titleFontSize = 0;

    // Assigned here rather than inline so deserialized values are read back, not a compile-time constant
    public NewsList() {
        this.media = "";
        this.resizeMedia = "";
    }

    public final String getAdClickUrl() {
        return this.adClickUrl;
    }

    public final Integer getAdId() {
        return this.adId;
    }

    public final String getArticleSourceLink() {
        return this.articleSourceLink;
    }

    public final Long getDatetime() {
        return this.datetime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDescriptionFont() {
        return this.descriptionFont;
    }

    public final Integer getDescriptionFontSize() {
        return this.descriptionFontSize;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getMedia() {
        return this.media;
    }

    public final Integer getMediaType() {
        return this.mediaType;
    }

    public final Integer getNewsId() {
        return this.newsId;
    }

    public final String getPublisherName() {
        return this.publisherName;
    }

    public final String getResizeMedia() {
        return this.resizeMedia;
    }

    public final String getShortenUrl() {
        return this.shortenUrl;
    }

    public final String getSourceUrl() {
        return this.sourceUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTitleFont() {
        return this.titleFont;
    }

    public final Integer getTitleFontSize() {
        return this.titleFontSize;
    }

    public final Integer isAd() {
        return this.isAd;
    }

    public final Integer isBookmarked() {
        return this.isBookmarked;
    }

    public final Boolean isGoogleAd() {
        return this.isGoogleAd;
    }

    /**
     * Takes any Integer; this is how the bookmark value is changed without reparsing the entry.
     */
    public final void setBookmarked(Integer isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public final void setDescriptionFont(String descriptionFont) {
        this.descriptionFont = descriptionFont;
    }

    /**
     * Sets the local flag that isGoogleAd() returns; a null argument is stored and returned as
     * null.
     */
    public final void setGoogleAd(Boolean isGoogleAd) {
        this.isGoogleAd = isGoogleAd;
    }

    /**
     * Replaces the parsed news_id; no check guards against null or a duplicate id.
     */
    public final void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public final void setShortenUrl(String shortenUrl) {
        this.shortenUrl = shortenUrl;
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public final void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }
}
