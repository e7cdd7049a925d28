/*
 * Response bean for the game server list, nested three deep: data holds a ServerListBean, which
 * holds one PlatServerListBean per platform, each with qq and wechat lists of ServerMasterBean.
 * The platform beans and lists start empty, while data itself stays null until set. Only
 * ServerMasterBean can be written to a Parcel, so a chosen server can travel in an Intent or
 * Bundle.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Game server list: data has one list per platform (android_list, ios_list), each split by login
 * channel (qq, wechat).
 */
public class ServerBean extends BaseBean {

    public static class ServerListBean {

        /**
         * Same shape for both platforms; a channel missing from the answer leaves its list empty
         * rather than null.
         */
        public static class PlatServerListBean {
            private ArrayList<ServerMasterBean> qq = new ArrayList<ServerMasterBean>();
            private ArrayList<ServerMasterBean> wechat = new ArrayList<ServerMasterBean>();

            public ArrayList<ServerMasterBean> getQq() {
                return qq;
            }

            public void setQq(ArrayList<ServerMasterBean> qq) {
                this.qq = qq;
            }

            public ArrayList<ServerMasterBean> getWechat() {
                return wechat;
            }

            public void setWechat(ArrayList<ServerMasterBean> wechat) {
                this.wechat = wechat;
            }
        }

        /**
         * One server; passed between screens in a Parcel.
         */
        public static class ServerMasterBean implements Parcelable {
            private String server_name;
            private String server_nickname;

            /**
             * The public no-argument constructor is used by CREATOR below and lets the bean be
             * built by reflection.
             */
            public ServerMasterBean() {
            }

            public String getServer_name() {
                return server_name;
            }

            public void setServer_name(String server_name) {
                this.server_name = server_name;
            }

            public String getServer_nickname() {
                return server_nickname;
            }

            public void setServer_nickname(String server_nickname) {
                this.server_nickname = server_nickname;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes server_name, then server_nickname; createFromParcel must read them back in
             * this same order, or the two values swap.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(server_name);
                dest.writeString(server_nickname);
            }

            /**
             * The static CREATOR field the Parcelable contract requires, rebuilding a bean from a
             * Parcel.
             */
            public static final Parcelable.Creator<ServerMasterBean> CREATOR = new Parcelable.Creator<ServerMasterBean>() {
                @Override
                public ServerMasterBean createFromParcel(Parcel source) {
                    ServerMasterBean bean = new ServerMasterBean();
                    bean.server_name = source.readString();
                    bean.server_nickname = source.readString();
                    return bean;
                }

                @Override
                public ServerMasterBean[] newArray(int size) {
                    // Only allocates; every entry is null.
                    return new ServerMasterBean[size];
                }
            };
        }

        /**
         * Created eagerly, so getAndroid_list().getQq() returns at least an empty list.
         */
        private PlatServerListBean android_list = new PlatServerListBean();
        private PlatServerListBean ios_list = new PlatServerListBean();

        public PlatServerListBean getAndroid_list() {
            return android_list;
        }

        public void setAndroid_list(PlatServerListBean android_list) {
            this.android_list = android_list;
        }

        public PlatServerListBean getIos_list() {
            return ios_list;
        }

        public void setIos_list(PlatServerListBean ios_list) {
            this.ios_list = ios_list;
        }
    }

    /**
     * Unlike the nested beans this is not created eagerly: check it for null when the answer had
     * no data.
     */
    private ServerListBean data;

    public ServerListBean getData() {
        return data;
    }

    public void setData(ServerListBean data) {
        this.data = data;
    }
}
