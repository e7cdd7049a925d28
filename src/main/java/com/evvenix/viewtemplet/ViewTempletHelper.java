/*
 * Loads view templates from two bundled JSON assets on first use and serves them from static maps
 * for the life of the process. getTempletById and getRootTemplet share one parse of
 * viewTempletConfig.json. That parse fills the id map and records the template whose parent id is
 * "0". getTempletByName loads searchConfig.json into a separate map keyed by template name. The
 * screen helpers read display metrics, which the grid adapters use to size their cells.
 */
package com.evvenix.viewtemplet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.StringUtil;

import java.util.HashMap;

/**
 * 样式辅助类，可根据templetId 获取Templet
 */
public class ViewTempletHelper {
    /**
     * Stays null until the first load. After that it is not rebuilt by id lookups, even if parsing
     * failed and left the map empty.
     */
    private static HashMap<String, ViewTempletListBean.ViewTemplet> templetsById;

    private static HashMap<String, ViewTempletListBean.ViewTemplet> templetsByName;

    /**
     * The template whose parent id is "0". If several match, the last one in file order wins. It
     * stays null when none match.
     */
    private static ViewTempletListBean.ViewTemplet rootTemplet;

    private static String cacheKey;


    public static ViewTempletListBean.ViewTemplet getTempletById(Context context,
                                                                 String id) {
        // A null or empty id returns null before any asset is read.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // loadTemplets assigns the map before reading. A failed read therefore leaves an empty
        // map, and later lookups return null without retrying.
        if (templetsById == null) {
            loadTemplets(context);
        }
        return templetsById.get(id);
    }

    public static ViewTempletListBean.ViewTemplet getTempletByName(Context context,
                                                                 String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (templetsByName == null) {
            loadSearchTemplets(context);
        }
        if (templetsByName != null) {
            return templetsByName.get(name);
        } else {
            return null;
        }
    }


    public static ViewTempletListBean.ViewTemplet getRootTemplet(Context context) {
        // When the asset has no root, rootTemplet stays null. Each call then re-reads and
        // re-parses the file and replaces templetsById.
        if (rootTemplet == null) {
            loadTemplets(context);
        }
        return rootTemplet;
    }

    private static void loadTemplets(Context context) {
        try {
            // Any exception while reading or parsing is swallowed, and entries added before it
            // stay in the map. A duplicate id overwrites the earlier entry.
            templetsById = new HashMap<>();
            String json = FileUtils.readAssetText(context, "config/"
                    + "viewTempletConfig.json");
            ViewTempletListBean data = (ViewTempletListBean) StringUtil
                    .parseObject(json,
                            ViewTempletListBean.class);
            if (data != null && data.getData() != null) {

                for (ViewTempletListBean.ViewTemplet templet : data.getData()) {
                    templetsById.put(templet.getId(), templet);
                    if (templet.getParentId().equals("0")) {
                        rootTemplet = templet;
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    private static void loadSearchTemplets(Context context) {
        try {
            templetsByName = new HashMap<>();
            String json = FileUtils.readAssetText(context, "config/"
                    + "searchConfig.json");
            ViewTempletListBean data = (ViewTempletListBean) StringUtil
                    .parseObject(json,
                            ViewTempletListBean.class);
            if (data != null && data.getData() != null) {
                for (ViewTempletListBean.ViewTemplet templet : data.getData()) {
                    // Keyed by display name, so a duplicate name keeps only the last template.
                    templetsByName.put(templet.getViewTempletName(), templet);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 for a null activity. Otherwise it returns the pixel width of the default display.
     */
    public static int getScreenWidth(Activity activity) {
        int screenWidth = 0;
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels; // 宽度（PX）

        }
        return screenWidth;
    }
    public static int measureScreen(Activity activity){
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
        }
        return 0;
    }


    /**
     * Uses integer division of the pixel width. For example, 1080 px over 3 columns gives 360. A
     * numColumns of zero throws ArithmeticException.
     */
    public static int getColumnWidth(Context context, int numColumns) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / numColumns;
    }
}
