/*
 * Holds a list of HeroDetailBean records, each carrying one hero's name, icon, type, prices,
 * description, media references and eight recommended-equipment slots. The outer class only stores
 * and returns the list reference. HeroDetailBean is a field holder whose getters return exactly
 * what the setters stored, with no parsing, defaults or checks.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroDetailListBean {
    private List<HeroDetailBean> data;

    public void setData(List<HeroDetailBean> data) {
        this.data = data;
    }

    public List<HeroDetailBean> getData() {
        return data;
    }

    /**
     * As a non-static inner class, each HeroDetailBean is bound to a HeroDetailListBean instance,
     * so outside code must build one as outer.new HeroDetailBean().
     */
    public class HeroDetailBean {
        /**
         * id and type are ints, so an unset value reads as 0 and cannot be told apart from a real
         * 0.
         */
        private int id;
        private String name;// 英雄名称
        private String icon_ossdata;// 英雄头像
        private int type;// 英雄类型
        /**
         * The price fields diamond, diamondspec, gold and goldspec are strings, so any arithmetic
         * or comparison on them needs parsing by the caller; a value that was never set is null.
         */
        private String diamond;
        private String diamondspec;
        private String gold;// 金币
        private String goldspec;
        private String herodesc;// 英雄描述
        private String video_ossdata;// 英雄视频
        /**
         * The eight recommended-equipment fields are ints, two per style, and read as 0 when
         * unset. EquipBasicBean.equip_id is a String, so matching these slots against it needs a
         * conversion.
         */
        private int base_equip1;// 基础推荐装备1
        private int base_equip2;// 基础推荐装备2
        private int main_euip1;// 主流推荐装备1
        private int main_euip2;// 主流推荐装备2
        private int attack_equip1;// 攻击流推荐装备1
        private int attack_equip2;// 攻击流推荐装备2
        private int protect_equip1;// 保命流推荐装备1
        private int protect_equip2;// 保命流推荐装备2
        /**
         * ability_ossdata, like the other _ossdata fields, is a string passed through unchanged.
         */
        private String ability_ossdata;
        private String videoimg_ossdata;// 视频背景图

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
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

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }


        /**
         * The value is stored exactly as given, including null or an empty string.
         */
        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getGold() {
            return gold;
        }

        public void setDiamondspec(String diamondspec) {
            this.diamondspec = diamondspec;
        }

        public String getDiamondspec() {
            return diamondspec;
        }

        public void setGoldspec(String goldspec) {
            this.goldspec = goldspec;
        }

        public String getGoldspec() {
            return goldspec;
        }

        public void setHerodesc(String herodesc) {
            this.herodesc = herodesc;
        }

        public String getHerodesc() {
            return herodesc;
        }

        public void setVideo_ossdata(String video_ossdata) {
            this.video_ossdata = video_ossdata;
        }

        public String getVideo_ossdata() {
            return video_ossdata;
        }

        public int getBase_equip1() {
            return base_equip1;
        }

        public void setBase_equip1(int base_equip1) {
            this.base_equip1 = base_equip1;
        }

        public int getBase_equip2() {
            return base_equip2;
        }

        public void setBase_equip2(int base_equip2) {
            this.base_equip2 = base_equip2;
        }

        /**
         * The field keeps the spelling main_euip in its accessors, getMain_euip1 and
         * setMain_euip1, so callers must use that spelling as written.
         */
        public int getMain_euip1() {
            return main_euip1;
        }

        public void setMain_euip1(int main_euip1) {
            this.main_euip1 = main_euip1;
        }

        public int getMain_euip2() {
            return main_euip2;
        }

        public void setMain_euip2(int main_euip2) {
            this.main_euip2 = main_euip2;
        }

        public int getAttack_equip1() {
            return attack_equip1;
        }

        public void setAttack_equip1(int attack_equip1) {
            this.attack_equip1 = attack_equip1;
        }

        public int getAttack_equip2() {
            return attack_equip2;
        }

        public void setAttack_equip2(int attack_equip2) {
            this.attack_equip2 = attack_equip2;
        }

        public int getProtect_equip1() {
            return protect_equip1;
        }

        public void setProtect_equip1(int protect_equip1) {
            this.protect_equip1 = protect_equip1;
        }

        public int getProtect_equip2() {
            return protect_equip2;
        }

        public void setProtect_equip2(int protect_equip2) {
            this.protect_equip2 = protect_equip2;
        }

        public String getAbility_ossdata() {
            return ability_ossdata;
        }

        public void setAbility_ossdata(String ability_ossdata) {
            this.ability_ossdata = ability_ossdata;
        }

        public String getVideoimg_ossdata() {
            return videoimg_ossdata;
        }

        public void setVideoimg_ossdata(String videoimg_ossdata) {
            this.videoimg_ossdata = videoimg_ossdata;
        }
    }
}
