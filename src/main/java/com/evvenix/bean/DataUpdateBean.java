/*
 * Response shape for a data update check: the outer bean holds one DataUpdate, which carries
 * status flags and one DataBean describing a package with its version, push settings, storage URL,
 * API name and update time. Every value is kept as the string that was set, so callers must
 * compare or parse it themselves; nothing here converts or checks it. An absent nested object such
 * as dataPkg comes back as null.
 */
package com.evvenix.bean;

public class DataUpdateBean extends BaseBean {

    /**
     * Static nested, so a parser can create it without an outer instance.
     */
    public static class DataUpdate {
        private String allStatus;

        private String needUpdate;

        /**
         * Null until set, so a chained read such as getDataPkg().getVersion() needs a check first.
         */
        private DataBean dataPkg;

        public String getAllStatus() {
            return allStatus;
        }

        public void setAllStatus(String allStatus) {
            this.allStatus = allStatus;
        }

        public String getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
        }

        public DataBean getDataPkg() {
            return dataPkg;
        }

        public void setDataPkg(DataBean dataPkg) {
            this.dataPkg = dataPkg;
        }
    }

    /**
     * Flags such as forceUpdate and isUpdateApp are strings, not booleans, so their meaning
     * depends on whatever text was set.
     */
    public static class DataBean {

        private String forceUpdate;

        private String isUpdateApp;

        private String id;

        private String version;

        private String pushWay;

        private String pushStatus;

        private String ossUrl;

        private String apiName;

        private String pkgName;

        private String intro;

        private String isUpdateAppMinVersion;

        private String updateTime;

        public String getForceUpdate() {
            return this.forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getIsUpdateApp() {
            return this.isUpdateApp;
        }

        public void setIsUpdateApp(String isUpdateApp) {
            this.isUpdateApp = isUpdateApp;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVersion() {
            return this.version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPushWay() {
            return this.pushWay;
        }

        public void setPushWay(String pushWay) {
            this.pushWay = pushWay;
        }

        public String getPushStatus() {
            return this.pushStatus;
        }

        public void setPushStatus(String pushStatus) {
            this.pushStatus = pushStatus;
        }

        public String getOssUrl() {
            return this.ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }

        public String getApiName() {
            return this.apiName;
        }

        public void setApiName(String apiName) {
            this.apiName = apiName;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getIntro() {
            return this.intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getUpdateTime() {
            return this.updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

    }

    /**
     * Null until setData or a parser fills it.
     */
    private DataUpdate data;

    public DataUpdate getData() {
        return data;
    }

    public void setData(DataUpdate data) {
        this.data = data;
    }

}
