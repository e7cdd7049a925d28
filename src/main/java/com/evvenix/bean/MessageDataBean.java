/*
 * Holder for one entry of an image-and-text message: its title, an image string and a LinkBean;
 * all start null, so a reader checks link before using it.
 */
package com.evvenix.bean;

/**
 * One entry of an image-and-text assistant message.
 */
public class MessageDataBean {

    private String title;
    private String image;
    private LinkBean link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }
}
