/* Stand-in for the Getui push class of this name (not served by any registry): a named push tag. */
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
