/*
 * Response bean for one video of a topic; every value arrives as a string, so flags such as
 * is_live and numbers such as video_width are compared or parsed by the reader. video_urls and
 * video_sizes are UrlsBeans that pair up by field: the URL and size of one quality sit in the same
 * field, sd, hd or shd, of each.
 */
package com.evvenix.bean;

/**
 * A video of a topic: its play URLs and file sizes per quality (sd, hd, shd), where it comes from,
 * and whether it is a live stream (is_live "1"). video_type "link" means it plays on a web page.
 */
public class VideoBean extends BaseBean {

    private String title;
    private String image_url;
    private String source_url;
    private String source_site;
    private String aipai_app_url;
    /**
     * Compared as text; anything other than "1", null included, means not live.
     */
    private String is_live;
    /**
     * Read as text, e.g. "link" for a video that plays on a web page.
     */
    private String video_type;
    /**
     * Width and height are kept as strings: parse before use, and expect null when the answer had
     * none.
     */
    private String video_width;
    private String video_height;
    /**
     * Play addresses per quality in sd, hd and shd; null until set, so check it before choosing a
     * quality.
     */
    private UrlsBean video_urls;
    /**
     * File sizes in the same sd, hd, shd layout, also as strings.
     */
    private UrlsBean video_sizes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getSource_site() {
        return source_site;
    }

    public void setSource_site(String source_site) {
        this.source_site = source_site;
    }

    public String getAipai_app_url() {
        return aipai_app_url;
    }

    public void setAipai_app_url(String aipai_app_url) {
        this.aipai_app_url = aipai_app_url;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVideo_width() {
        return video_width;
    }

    public void setVideo_width(String video_width) {
        this.video_width = video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public void setVideo_height(String video_height) {
        this.video_height = video_height;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public UrlsBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(UrlsBean video_sizes) {
        this.video_sizes = video_sizes;
    }
}
