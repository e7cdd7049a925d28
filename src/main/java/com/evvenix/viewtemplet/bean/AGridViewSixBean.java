/*
 * Parsed data laid out like AGridViewOneBean: a data node holding a catalog of two lists and the
 * item list. This file declares its own catalog and item classes. The catalog item adds nothing to
 * AGridViewOne's. The list item adds two icon strings and two whole numbers kept as text, gold and
 * publish, which must be parsed before any numeric use.
 */
package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * Local data of the A_GridView_Six templet: type and source catalogs, and items with type icons,
 * a gold price and a publish order.
 */
public class AGridViewSixBean {

    private AGridViewSixDataBean data;

    public AGridViewSixDataBean getData() {
        return data;
    }

    public void setData(AGridViewSixDataBean data) {
        this.data = data;
    }

    public static class AGridViewSixDataBean {
        private AGridViewSixCatalogBean catalog;
        private ArrayList<AGridViewSixListItemBean> listData;

        public AGridViewSixCatalogBean getCatalog() {
            return catalog;
        }

        public void setCatalog(AGridViewSixCatalogBean catalog) {
            this.catalog = catalog;
        }

        public ArrayList<AGridViewSixListItemBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<AGridViewSixListItemBean> listData) {
            this.listData = listData;
        }
    }

    /**
     * Same shape as AGridViewOneCatalogBean but a separate type, so the two are not assignable to
     * each other.
     */
    public static class AGridViewSixCatalogBean {
        private ArrayList<AGridViewSixCatalogItemBean> type1;
        private ArrayList<AGridViewSixCatalogItemBean> type2;

        public ArrayList<AGridViewSixCatalogItemBean> getType1() {
            return type1;
        }

        public void setType1(ArrayList<AGridViewSixCatalogItemBean> type1) {
            this.type1 = type1;
        }

        public ArrayList<AGridViewSixCatalogItemBean> getType2() {
            return type2;
        }

        public void setType2(ArrayList<AGridViewSixCatalogItemBean> type2) {
            this.type2 = type2;
        }
    }

    /**
     * Empty subclass: each instance holds only the inherited name and tabName.
     */
    public static class AGridViewSixCatalogItemBean extends AGridViewOneBean.AGridViewOneCatalogItemBean {
    }

    /**
     * gold and publish arrive as text, so comparing them as strings gives the wrong order. For
     * example, "10" sorts before "9" as a string but after it as a number. Parse them with
     * Integer.parseInt or similar first; a missing value stays null.
     */
    public static class AGridViewSixListItemBean extends AGridViewOneBean.AGridViewOneListItemBean {
        private String type1_icon;
        private String type2_icon;
        /** Whole number, compared numerically by the "金币" sort. */
        private String gold;
        /** Whole number, larger is newer. */
        private String publish;

        public String getType1_icon() {
            return type1_icon;
        }

        public void setType1_icon(String type1_icon) {
            this.type1_icon = type1_icon;
        }

        public String getType2_icon() {
            return type2_icon;
        }

        public void setType2_icon(String type2_icon) {
            this.type2_icon = type2_icon;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }
    }
}
