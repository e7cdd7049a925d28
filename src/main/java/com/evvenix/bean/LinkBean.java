/*
 * Holder of one link's text, type and data, all strings; type is compared as text, e.g. "100", and
 * no field has a default, so each is null until set.
 */
package com.evvenix.bean;

/**
 * A link in an assistant message: the text shown, and the type and data handed to the click
 * listener (e.g. type "0" with a topic id, "100" with a URL).
 */
public class LinkBean {

    private String text;
    private String type;
    private String data;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
