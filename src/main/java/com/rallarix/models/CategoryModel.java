/*
 * Holds one category entry with its id, name and selection value as read by Gson, with setters so
 * a category can also be built or changed in code.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CategoryModel {

    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * Kept as an Integer rather than a boolean, so the getter below returns null when the
     * is_selected key is absent.
     */
    @SerializedName("is_selected")
    @Expose
    private Integer isSelected;

    public final Integer getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final Integer isSelected() {
        return this.isSelected;
    }

    public final void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Takes any Integer, null included; nothing here limits the value range.
     */
    public final void setSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }
}
