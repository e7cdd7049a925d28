/*
 * Holds a list of WeaponsDeatilBean entries, each made of six strings: hero_id, name,
 * icon_ossdata, desc_richdata, gold and stone. The outer class stores and returns the list as
 * given. The entries only hold values and do no parsing, so gold and stone stay text.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroWeaponsListBean {
    private List<WeaponsDeatilBean> data;

    public void setData(List<WeaponsDeatilBean> data) {
        this.data = data;
    }

    public List<WeaponsDeatilBean> getData() {
        return data;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing HeroWeaponsListBean, so
     * outside code creates it as outer.new WeaponsDeatilBean().
     */
    public class WeaponsDeatilBean {
        /**
         * hero_id is a String while HeroDetailBean.id is an int, so linking a weapon to its hero
         * needs a conversion.
         */
        private String hero_id;
        private String name;// 武器名称
        private String icon_ossdata;// 武器图标
        private String desc_richdata;// 武器描述
        private String gold;// 金币
        private String stone;

        public void setHero_id(String hero_id) {
            this.hero_id = hero_id;
        }

        public String getHero_id() {
            return hero_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setDesc_richdata(String desc_richdata) {
            this.desc_richdata = desc_richdata;
        }

        public String getDesc_richdata() {
            return desc_richdata;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getGold() {
            return gold;
        }

        public void setStone(String stone) {
            this.stone = stone;
        }

        public String getStone() {
            return stone;
        }
    }

}
