/*
 * Holds a list of HeroSort entries, each pairing an int id with a sort_type string. The id reads
 * as 0 and sort_type as null until their setters run.
 */
package com.evvenix.fff.bean;

import java.util.List;

public class HeroSortListBean {
    private List<HeroSort> data;

    public void setData(List<HeroSort> data) {
        this.data = data;
    }

    public List<HeroSort> getData() {
        return data;
    }

    public class HeroSort {
        private int id;
        private String sort_type;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getSort_type() {
            return sort_type;
        }

        public void setSort_type(String sort_type) {
            this.sort_type = sort_type;
        }
    }
}
