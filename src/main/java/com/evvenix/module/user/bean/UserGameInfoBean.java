/*
 * Carries a user's game profile (nickname, avatar, server, level, channel and platform) as a
 * Parcelable, so it can be passed between Android components. writeToParcel flattens the fields,
 * and the private Parcel constructor, reached through CREATOR, rebuilds them in the same sequence.
 * The nested server bean is written as its own Parcelable.
 */
package com.evvenix.module.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ServerBean;

/**
 * Parcelable user game info.
 */
public class UserGameInfoBean implements Parcelable {

    private String nickname;
    private String avatar;
    /**
     * May be null; writeParcelable and readParcelable carry a null through as null.
     */
    private ServerBean.ServerListBean.ServerMasterBean server;
    private String level;

    private String channel;//渠道

    private String plat;//平台


    /**
     * Empty instance for callers that fill the fields through setters.
     */
    public UserGameInfoBean() {
    }

    /**
     * The read order must match writeToParcel exactly: nickname, avatar, server, plat, level,
     * channel. Any reorder shifts every later field.
     */
    private UserGameInfoBean(Parcel in) {
        nickname = in.readString();
        avatar = in.readString();
        // Parcel needs this class loader to find the ServerMasterBean CREATOR when rebuilding the
        // server.
        server = in.readParcelable(ServerBean.ServerListBean.ServerMasterBean.class.getClassLoader());
        plat = in.readString();
        level = in.readString();
        channel = in.readString();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<UserGameInfoBean> CREATOR = new Creator<UserGameInfoBean>() {
        @Override
        public UserGameInfoBean createFromParcel(Parcel in) {
            return new UserGameInfoBean(in);
        }

        @Override
        public UserGameInfoBean[] newArray(int size) {
            return new UserGameInfoBean[size];
        }
    };

    public static Parcelable.Creator<UserGameInfoBean> getCreator() {
        return CREATOR;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ServerBean.ServerListBean.ServerMasterBean getServer() {
        return server;
    }

    public void setServer(ServerBean.ServerListBean.ServerMasterBean server) {
        this.server = server;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeString(nickname);
        dest.writeString(avatar);
        // Flags 0 writes the server as a plain value rather than as a return value.
        dest.writeParcelable(server, 0);
        dest.writeString(plat);
        dest.writeString(level);
        dest.writeString(channel);
    }
}
