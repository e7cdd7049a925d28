/*
 * Holds a response whose data field is a list of player entries, each pairing an id with a display
 * name. Every value is set through a setter and has no default, so data stays null until setData
 * runs.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of competition.playerlist: the players offered as schedule filters.
 */
public class MatchPlayerListBean extends BaseBean {

    /**
     * Null until setData is called, so a caller must check it before iterating.
     */
    private ArrayList<MatchPlayerListItemBean> data;

    public ArrayList<MatchPlayerListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchPlayerListItemBean> data) {
        this.data = data;
    }

    public static class MatchPlayerListItemBean {
        /**
         * Both values are kept as the strings received, and nothing here parses pid or checks that
         * either one is present.
         */
        private String pid;
        private String player_name;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPlayer_name() {
            return player_name;
        }

        public void setPlayer_name(String player_name) {
            this.player_name = player_name;
        }
    }
}
