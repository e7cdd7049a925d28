/*
 * Response bean for adverts: data holds list, and both are created eagerly, so getData().getList()
 * can be iterated without null checks unless a setter stored null.
 */
package com.evvenix.bean;

import java.util.ArrayList;

/**
 * Response of an advert request: data.list holds the adverts. Both start empty, not null.
 */
public class AdvertDataBean extends BaseBean {

    public static class AdvertListBean {
        private ArrayList<AdvertBean> list = new ArrayList<AdvertBean>();

        public ArrayList<AdvertBean> getList() {
            return list;
        }

        public void setList(ArrayList<AdvertBean> list) {
            this.list = list;
        }
    }

    private AdvertListBean data = new AdvertListBean();

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }
}
