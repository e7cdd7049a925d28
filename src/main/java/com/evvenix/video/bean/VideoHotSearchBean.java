/*
 * The list of hot search entries, of which only the keyword is read. data stays null when unset,
 * which is why VideoHomeActivity checks it before use.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of video.hotsearch: the hot search keywords.
 */
public class VideoHotSearchBean extends BaseBean {

    private ArrayList<HotSearch> data;

    public ArrayList<HotSearch> getData() {
        return data;
    }

    public void setData(ArrayList<HotSearch> data) {
        this.data = data;
    }

    public static class HotSearch extends BaseBean {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
