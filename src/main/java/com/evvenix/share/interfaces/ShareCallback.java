package com.evvenix.share.interfaces;

import java.util.ArrayList;

/**
 * Receives the authorization state of the platforms asked for.
 */
public interface ShareCallback {
    /**
     * 说明：isAuthed 与 names 按顺序逐一对应 platforms（不支持查询的平台为 false / null）
     */
    void onAuthStateFetched(ShareEnum.PlatformType[] platforms, ArrayList<Boolean> isAuthed, ArrayList<String> names);
}
