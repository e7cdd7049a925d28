/*
 * Image source codes that launchImageAction accepts and reuses as its request codes, plus a base
 * request code.
 */
package com.evvenix.support.component.imagecrop;

public interface ImageConstants {

    public static interface RequestCodes {
        int REQUEST_CODE_BASE = 1000;
    }

    //1、5从相机获得，2从相册获得
    public static final int SOURCE_CAMERA = 1;
    public static final int SOURCE_GALLERY = 2;
    public static final int SOURCE_THIRD = 3;
    public static final int SOURCE_FOURTH = 4;
    public static final int SOURCE_FIFTH = 5;
}
