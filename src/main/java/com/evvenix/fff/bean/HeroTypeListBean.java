/*
 * Holds a list of HeroType entries, each pairing an int id with a hero_type string. The list and
 * its entries only store values, and HeroType, as a non-static inner class, needs an enclosing
 * HeroTypeListBean instance.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroTypeListBean {
    private List<HeroType> data;

    public void setData(List<HeroType> data) {
        this.data = data;
    }

    public List<HeroType> getData() {
        return data;
    }

    public class HeroType {
        private int id;
        private String hero_type;// 英雄类型

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setHero_type(String hero_type) {
            this.hero_type = hero_type;
        }

        public String getHero_type() {
            return hero_type;
        }
    }

}
