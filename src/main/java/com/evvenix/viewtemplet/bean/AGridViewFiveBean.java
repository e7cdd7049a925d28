/*
 * Holds a templet's parsed local data as a tree: one data node with a catalog and a list of items.
 * The catalog type is taken whole from AGridViewOneBean, and the item type extends AGridViewOne's
 * item. Code written for AGridViewOne's catalog and item getters therefore also works on these
 * objects.
 */
package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * Local data of the A_GridView_Five templet: the same two catalogs as A_GridView_One, and items
 * that also carry a level and a description for the detail popup.
 */
public class AGridViewFiveBean {

    private AGridViewFiveDataBean data;

    public AGridViewFiveDataBean getData() {
        return data;
    }

    public void setData(AGridViewFiveDataBean data) {
        this.data = data;
    }

    public static class AGridViewFiveDataBean {
        /**
         * The catalog type is borrowed, so its type1 and type2 lists keep AGridViewOne's shape.
         */
        private AGridViewOneBean.AGridViewOneCatalogBean catalog;
        private ArrayList<AGridViewFiveListItemBean> listData;

        public AGridViewOneBean.AGridViewOneCatalogBean getCatalog() {
            return catalog;
        }

        public void setCatalog(AGridViewOneBean.AGridViewOneCatalogBean catalog) {
            this.catalog = catalog;
        }

        public ArrayList<AGridViewFiveListItemBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<AGridViewFiveListItemBean> listData) {
            this.listData = listData;
        }
    }

    /**
     * Inherits id, name, pic, type1 and type2. level and desc are extra plain strings that nothing
     * here parses or checks.
     */
    public static class AGridViewFiveListItemBean extends AGridViewOneBean.AGridViewOneListItemBean {
        private String level;
        private String desc;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
