/*
 * A parsed list of entries that add an icon string to the id and name of AGridViewFourItemBean.
 */
package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * Local data of the A_GridView_Seven templet: entries with a name and an icon url.
 */
public class AGridViewSevenBean {

    private ArrayList<AGridViewSevenMasterBean> data;

    public ArrayList<AGridViewSevenMasterBean> getData() {
        return data;
    }

    public void setData(ArrayList<AGridViewSevenMasterBean> data) {
        this.data = data;
    }

    /**
     * AGridViewTwoMasterBean extends this class, so the game tab's root-grid entries share these
     * fields.
     */
    public static class AGridViewSevenMasterBean extends AGridViewFourBean.AGridViewFourItemBean {
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
