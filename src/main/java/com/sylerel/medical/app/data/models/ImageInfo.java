/*
 * Mutable holder for one image's link, source link and description text.
 */
package com.sylerel.medical.app.data.models;

public class ImageInfo {
    public String url;
    public String source;
    public String description;
}
