/*
 * Extends the Seven entry (id, name, icon) with routing and badge strings. Every field is a string
 * with no default. flag and isNew are therefore matched as text such as "1", not as numbers. A key
 * missing from the data leaves its field null.
 */
package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * Local data of the game tab's root grid. Each entry opens a templet (flag "1", nextTemplet), a
 * native screen (flag "2", nativeView) or a web page (flag "3", webUrl); an entry without a name is
 * a blank filler cell.
 */
public class AGridViewTwoBean {

    private ArrayList<AGridViewTwoMasterBean> data;

    public ArrayList<AGridViewTwoMasterBean> getData() {
        return data;
    }

    public void setData(ArrayList<AGridViewTwoMasterBean> data) {
        this.data = data;
    }

    /**
     * Inherits id, name and icon through AGridViewSevenMasterBean and AGridViewFourItemBean, so
     * name, which decides whether a cell is a filler, is declared two levels up.
     */
    public static class AGridViewTwoMasterBean extends AGridViewSevenBean.AGridViewSevenMasterBean {
        /** "1" shows the new badge. */
        private String isNew;
        /**
         * Any value other than "1", "2" or "3" matches none of the three targets.
         */
        private String flag;
        private String nextTemplet;
        private String nativeView;
        private String webUrl;
        /** When set, passed to the next templet instead of id and name. */
        private String paramId;
        private String paramTitle;

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getParamTitle() {
            return paramTitle;
        }

        public void setParamTitle(String paramTitle) {
            this.paramTitle = paramTitle;
        }
    }
}
