/* Stand-in for the Umeng update interface of this name (not served by any registry): receives the result of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
