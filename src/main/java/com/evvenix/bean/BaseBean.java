/*
 * Base response bean with the fields every answer shares; getters and setters carry the JSON key
 * names, underscores included, so their names must stay equal to the keys.
 */
package com.evvenix.bean;

/**
 * Common part of every server response, e.g. {"code":"200","list_size":20,"data":...}; subclasses
 * add their own data. Parsed by fastjson through the getters and setters.
 */
public class BaseBean {

    /**
     * "200" means success.
     */
    private String code;

    /**
     * Page size the server used; a page shorter than this is the last one.
     */
    private int list_size;

    /**
     * Read from the answer like code; subclasses such as VideoBean inherit it as their own id.
     */
    private String id;

    /**
     * Not from the server: a DAO attaches what the caller passed with the request (e.g. the row
     * index to remove), so onSuccess can read it back.
     */
    private Object params;

    /**
     * code is a string, so compare it with "200" as text, not as a number.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Untyped; a reader casts it to whatever the DAO stored.
     */
    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
