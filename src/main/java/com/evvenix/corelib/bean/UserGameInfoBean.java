/*
 * Holds a user's game profile (channel, nickname, avatar, server, plat and level) and carries it
 * between components as a Parcelable. writeToParcel and the private Parcel constructor must keep
 * the same field order, because a Parcel is read back by position, not by name. CREATOR calls that
 * constructor when the system rebuilds the object from a Parcel.
 */
package com.evvenix.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ServerBean.ServerListBean.ServerMasterBean;

public class UserGameInfoBean implements Parcelable {
    private String channel;
    private String nickname;
    private String avatar;
    private ServerMasterBean server;
    private String plat;
    private String level;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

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

    public ServerMasterBean getServer() {
        return server;
    }

    public void setServer(ServerMasterBean server) {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatar);
        // The nested server is written as a Parcelable with flags 0 and may be null;
        // readParcelable returns null for a null written this way.
        dest.writeParcelable(server, 0);
        dest.writeString(plat);
        dest.writeString(level);
        // Channel goes last even though it is declared first. The reader must follow exactly this
        // order: nickname, avatar, server, plat, level, channel.
        dest.writeString(channel);
    }
    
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
    
    public UserGameInfoBean() {
    }
    
    private UserGameInfoBean(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        // ServerMasterBean's own class loader is passed so the nested Parcelable class can be
        // resolved when the Parcel was filled in another process.
        this.server = in.readParcelable(ServerMasterBean.class.getClassLoader());
        this.plat = in.readString();
        this.level = in.readString();
        this.channel = in.readString();
    }
    
}
