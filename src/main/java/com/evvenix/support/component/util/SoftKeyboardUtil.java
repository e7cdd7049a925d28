/*
 * Stores and reads a soft keyboard height in the default preferences under one fixed key,
 * returning 400 when nothing has been saved yet.
 */
package com.evvenix.support.component.util;

import android.content.Context;

/**
 * 软键盘工具类
 */
public class SoftKeyboardUtil {

    private SoftKeyboardUtil() {
    }

    private final static String KEY_SOFT_KEYBOARD_HEIGHT = "default_softkeyboard_height";

    /**
     * 保存默认软键盘高度
     */
    public static void saveSoftKeyboardHeight(Context context, int softKeyboardHeight) {
        PreferenceUtil.putInt(context, KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight);
    }

    /**
     * 获取软键盘的高度值
     */
    public static int getSoftKeyboardHeight(Context context) {
        // This value is returned until saveSoftKeyboardHeight has stored one.
        int defaultHeight = 400;// 默认400
        return PreferenceUtil.getInt(context, KEY_SOFT_KEYBOARD_HEIGHT, defaultHeight);
    }
}
