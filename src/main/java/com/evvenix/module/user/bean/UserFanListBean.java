package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * One page of a user's fans or followed users.
 */
public class UserFanListBean extends BaseBean {

    private ArrayList<UserItemBean> data;

    public ArrayList<UserItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserItemBean> data) {
        this.data = data;
    }

    /**
     * state is "1" when the logged-in user already follows this user.
     */
    public static class UserItemBean {
        private String user_id;
        private String nickname;
        private String signature;
        private String avatar_small;
        private int sex;
        private String age;
        private String state;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
