/*
 * Carries one share request as plain fields: screens fill it through setters and share code reads
 * it through getters. No method checks the values or ties them together. Several image sources can
 * therefore be set at once, and choosing among them is left to the code that reads this object.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * What a screen hands to a share platform: texts, links and one image (bitmap, local path or URL).
 */
public class ShareContent {

    private String title;
    private String text;
    private String url;
    /**
     * Kept apart from url; setting one leaves the other unchanged.
     */
    private String titleUrl;
    private String site;
    private String siteUrl;
    /**
     * The three image fields are independent; setting one does not clear the other two.
     */
    private Bitmap imageData;
    private String imagePath;
    private String imageUrl;
    /**
     * A Platform.SHARE_* type, or -1 to let the platform choose from the content.
     */
    private int shareType = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    /**
     * setContent also writes here, so whichever of the two runs last decides the text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /** Same as {@link #setText(String)}. */
    public void setContent(String content) {
        setText(content);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    /** Same as {@link #setImageData(Bitmap)}. */
    public void setBitmap(Bitmap bitmap) {
        setImageData(bitmap);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }
}
