/*
 * Holds a list of SkillDetailBean entries, each made of four strings: skill_name, role_id,
 * icon_ossdata and desc_richdata. The outer class only stores and returns the list.
 * SkillDetailBean is a plain field holder with no checks or derived values.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroSkillListBean {
    private List<SkillDetailBean> data;

    public void setData(List<SkillDetailBean> data) {
        this.data = data;
    }

    public List<SkillDetailBean> getData() {
        return data;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing HeroSkillListBean; code
     * outside must create it as outer.new SkillDetailBean().
     */
    public class SkillDetailBean {
        private String skill_name;// 技能名称
        private String role_id;// 英雄ID
        private String icon_ossdata;// 技能图标
        private String desc_richdata;// 技能描述

        public void setSkill_name(String skill_name) {
            this.skill_name = skill_name;
        }

        public String getSkill_name() {
            return skill_name;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public String getRole_id() {
            return role_id;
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
    }

}
