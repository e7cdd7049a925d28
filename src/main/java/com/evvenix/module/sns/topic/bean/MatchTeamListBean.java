/*
 * Holds a response whose data is a list of team entries, each an id and a short display name. Data
 * is null until setData runs.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of competition.teamlist: the teams offered as schedule filters.
 */
public class MatchTeamListBean extends BaseBean {

    private ArrayList<MatchTeamListItemBean> data;

    public ArrayList<MatchTeamListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchTeamListItemBean> data) {
        this.data = data;
    }

    public static class MatchTeamListItemBean {
        /**
         * Both are strings as received, and nothing here checks that either is present.
         */
        private String tid;
        private String short_name;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
    }
}
