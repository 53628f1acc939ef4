package com.rallarix.models;

/**
 * Has no key annotations, and the field name itself is in snake_case.
 */
public final class ImageUrlModel {

    private final String image_url;

    // Assigned here rather than inline so reads are not folded into a compile-time constant
    public ImageUrlModel() {
        this.image_url = "";
    }

    public final String getImage_url() {
        return this.image_url;
    }
}
