/*
 * Holds one search result, which carries both category fields (id, name, selection value) and news
 * fields (id, title, description). Gson fills them by key and they are read through getters only.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SearchListModel {

    /**
     * Uses the same category_id, category_name and is_selected keys as CategoryModel, so category
     * JSON parses into either type.
     */
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("is_selected")
    @Expose
    private Integer isSelected;
    @SerializedName("news_id")
    @Expose
    private Integer newsId;
    @SerializedName("title")
    @Expose
    private String title;

    public final Integer getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Integer getNewsId() {
        return this.newsId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer isSelected() {
        return this.isSelected;
    }
}
