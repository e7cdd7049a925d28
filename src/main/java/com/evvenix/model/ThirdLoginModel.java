/*
 * Holds the fields of one third-party sign-in as plain strings set through setters. Nothing here
 * checks them, so any of them may be null.
 */
package com.evvenix.model;

/**
 * The account a third-party platform signed in: its user id on that platform (the openid sent to
 * the server), token, platform name, nickname and avatar.
 */
public class ThirdLoginModel {

    private String nickname;
    private String userId;
    /**
     * Kept with userId and token, because an id or a token only has meaning together with the
     * platform that issued it.
     */
    private String platformName;
    private String token;
    private String avatarUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
