/*
 * Describes one product attachment; file_size and file_url are raw strings, so the size is not
 * numeric here and the URL is not checked.
 */
package com.jaldeza.prestashopgenericapp.models.product;

/** A downloadable attachment of a product. */
public class Product_attachments {
    private String display_name;
    private String description;
    private String file_size;
    private String file_url;

    public String getDisplay_name() {
        return display_name;
    }

    public String getDescription() {
        return description;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }
}
