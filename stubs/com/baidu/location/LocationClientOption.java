/* Stand-in for the Baidu location class of this name (not served by any registry): request options; they are kept but do not change the fix. */
package com.baidu.location;

public class LocationClientOption {
    private String prodName;
    private boolean openGps;
    private int priority;
    private String addrType;
    private boolean cacheDisabled;
    private int poiNumber;

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }
}
