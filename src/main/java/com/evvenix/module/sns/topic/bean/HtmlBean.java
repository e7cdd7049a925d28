package com.evvenix.module.sns.topic.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of parsed comment HTML. type "1" text (content), "2" image (image_url, size), "3"
 * video placeholder (dataId), "4" embedded frame (content).
 */
public class HtmlBean {

    public String type;
    public String content;
    public String image_url;
    public String image_width;
    public String image_height;
    public String dataId;
    /** Inline images of a text block, filled in as they load. */
    public List<ImageBean> images = new ArrayList<ImageBean>();

    public static class ImageBean {
        public String url;
        public String width;
        public String height;
        public Drawable drawable;
    }
}
