package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of competition.complist: the competitions offered as schedule filters.
 */
public class MatchCataListBean extends BaseBean {

    private ArrayList<MatchCataListItemBean> data;

    public ArrayList<MatchCataListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchCataListItemBean> data) {
        this.data = data;
    }

    public static class MatchCataListItemBean {
        private String cid;
        private String short_name;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
    }
}
