/*
 * A page of subjects kept in BaseListBean's data list. Each item adds a name and a nested exinfo
 * object that holds the picture string.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * Subject list of the A_ListView_One and grid templets: each item has a name and its picture in
 * exinfo.
 */
public class AListViewOneBean extends BaseListBean<AListViewOneBean.AListViewOneItemBean, AListViewOneBean> {

    public static class AListViewOneItemBean extends BaseBean {
        private String name;
        /**
         * Null when the source has no exinfo, so check getExinfo() before calling getPic().
         */
        private ExinfoBean exinfo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ExinfoBean getExinfo() {
            return exinfo;
        }

        public void setExinfo(ExinfoBean exinfo) {
            this.exinfo = exinfo;
        }
    }

    public static class ExinfoBean {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
