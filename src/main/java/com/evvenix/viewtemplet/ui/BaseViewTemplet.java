/*
 * Base activity for screens driven by a view template. onCreate reads the template, id, title and
 * picture from the launching intent, shows the title when present, then loads the template's local
 * data file into localData. openTemplet is the launching side: it picks the target activity class
 * from the template's flag and fills the bundle with the extras this class later reads.
 */
package com.evvenix.viewtemplet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.ViewTempletListBean.ViewTemplet;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletHelper;

public class BaseViewTemplet extends BaseActivity {
    protected String localData;
    protected ViewTemplet templet;
    protected String templetTitle;
    protected String templetId;
    protected String templetPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        templet = getIntent().getParcelableExtra("VIEWTEMPLET");
        templetId = getIntent().getStringExtra("VIEWTEMPLET_PARAM_ID");
        templetTitle = getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        templetPic = getIntent().getStringExtra("VIEWTEMPLET_PARAM_PIC");
        if (!TextUtils.isEmpty(templetTitle)) {
            setTitle(templetTitle);
        }

        // loadLocalData reads templet and templetId, so it has to run after those extras are read.
        localData = loadLocalData();
    }

    public String loadLocalData() {
        String localData = null;
        try {
            String path = templet.getLocalDataPath();
            // When the data flag is "1", the stored path is a format pattern filled with templetId
            // as an integer; e.g. pattern "data_%d.json" with id "7" becomes "data_7.json".
            if (!TextUtils.isEmpty(templet.getDataFlag()) && templet.getDataFlag().equals("1")) {
                path = String.format(path, Integer.valueOf(templetId));
            }

            localData = FileUtils.readFile(this, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localData;
    }

    public boolean isDataReady() {
        // True only when a template was passed and its file gave non-empty text.
        return templet != null && !TextUtils.isEmpty(localData);
    }

    /**
     * 根据模板的FLAG字段打开对应的Activity
     *
     */
    public static void openTemplet(Activity activity, ViewTemplet viewTemplet, Bundle data) {
        String className = "";

        // Flag "2" with a native view uses that class name directly; flag "3" with a web URL opens
        // WebViewActivity with the URL; otherwise a resolvable next template supplies both the
        // activity name, under the activity package, and the "VIEWTEMPLET" extra.
        if (viewTemplet.getFlag().equals("2") && !TextUtils.isEmpty(viewTemplet.getNativeView())) {
            className = viewTemplet.getNativeView();
        } else if (viewTemplet.getFlag().equals("3") && !TextUtils.isEmpty(viewTemplet.getWebUrl())) {
            className = WebViewActivity.class.getName();
            data.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
        } else if (!TextUtils.isEmpty(viewTemplet.getNextTemplet())) {
            if (ViewTempletHelper.getTempletById(activity, viewTemplet.getNextTemplet()) != null) {
                className = "com.evvenix.viewtemplet.ui.activity." + ViewTempletHelper.getTempletById(activity, viewTemplet.getNextTemplet()).getViewTempletName();
                data.putParcelable("VIEWTEMPLET", ViewTempletHelper.getTempletById(activity, viewTemplet.getNextTemplet()));
            }
        }
        Class<?> clz = null;
        if (className != null) {
            try {
                // When no branch matched, className is empty, Class.forName throws, and clz stays
                // null.
                clz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        ActivityUtils.startActivityForResult(activity, clz, data, -1);
    }

}
