/*
 * Read-only pair of the data file's name and URL; both fields have getters only.
 */
package com.jaldeza.prestashopgenericapp.models.gdpr;

/** GDPR data response: name and URL of the data file. */
public class GdprInformation {
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
