/*
 * Holds one data-package update record. The outer bean wraps one DataUpdate, whose fields give a
 * package version, the app version it targets, a description, a force flag and a download address.
 */
package com.evvenix.module.user.bean;

public class DataUpdateBean {

    /**
     * Null until setData is called.
     */
    private DataUpdate data;

    public DataUpdate getData() {
        return data;
    }

    public void setData(DataUpdate data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance. Every field is a String, so
     * comparing versions or reading the force flag is left to the caller.
     */
    public static class DataUpdate {

        private String packdata_for_app_version;
        private String packdata_version;
        private String packdata_desc;
        private String force;
        private String packdata_url;

        public String getPackdata_for_app_version() {
            return packdata_for_app_version;
        }

        public void setPackdata_for_app_version(String packdata_for_app_version) {
            this.packdata_for_app_version = packdata_for_app_version;
        }

        public String getPackdata_version() {
            return packdata_version;
        }

        public void setPackdata_version(String packdata_version) {
            this.packdata_version = packdata_version;
        }

        public String getPackdata_desc() {
            return packdata_desc;
        }

        public void setPackdata_desc(String packdata_desc) {
            this.packdata_desc = packdata_desc;
        }

        public String getForce() {
            return force;
        }

        public void setForce(String force) {
            this.force = force;
        }

        public String getPackdata_url() {
            return packdata_url;
        }

        public void setPackdata_url(String packdata_url) {
            this.packdata_url = packdata_url;
        }
    }
}
