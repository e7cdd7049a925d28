/*
 * A parsed list of id and name pairs. Both fields are plain strings, so a key missing from the
 * source leaves that field null.
 */
package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * Local data of the A_GridView_Four templet: a plain list of named entries.
 */
public class AGridViewFourBean {

    /**
     * Stays null until setData is called. No empty list is created by default.
     */
    private ArrayList<AGridViewFourItemBean> data;

    public ArrayList<AGridViewFourItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<AGridViewFourItemBean> data) {
        this.data = data;
    }

    public static class AGridViewFourItemBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
