/*
 * Holds a list of TalentDetailbean entries, each with an int id and role_id plus five strings:
 * name, icon_ossdata, talent_level, consumption and talentdesc. Nothing is parsed or checked, so
 * talent_level and consumption stay text and any numeric use must parse them first.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroTalentListBean {
    private List<TalentDetailbean> data;

    public void setData(List<TalentDetailbean> data) {
        this.data = data;
    }

    public List<TalentDetailbean> getData() {
        return data;
    }

    /**
     * As a non-static inner class, each instance belongs to a HeroTalentListBean and must be
     * created through one, as outer.new TalentDetailbean().
     */
    public class TalentDetailbean {
        private int id;
        /**
         * role_id is an int here and reads as 0 when unset. SkillDetailBean keeps role_id as a
         * String, so comparing the two needs a conversion.
         */
        private int role_id;
        private String name;// 技能名称
        private String icon_ossdata;// 技能图标
        private String talent_level;// 技能等级
        private String consumption;// 技能消耗
        private String talentdesc;// 技能描述

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRole_id() {
            return role_id;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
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

        public void setTalent_level(String talent_level) {
            this.talent_level = talent_level;
        }

        public String getTalent_level() {
            return talent_level;
        }

        public void setConsumption(String consumption) {
            this.consumption = consumption;
        }

        public String getConsumption() {
            return consumption;
        }

        public void setTalentdesc(String talentdesc) {
            this.talentdesc = talentdesc;
        }

        public String getTalentdesc() {
            return talentdesc;
        }
    }

}
