/*
 * Shows two sex options for the signed-in user and saves a new choice to the server. onCreate
 * marks the stored choice. onClick either leaves at once when nothing changed or sends one save
 * request, whose asynchronous reply arrives in onSuccess or onError. The value picked is held in
 * the sex field between the click and the reply, since the reply itself does not carry it.
 */
package com.evvenix.module.user.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改性别（1 男，2 女）。保存成功后更新会话中的用户，返回 {@link UserInfoActivity#RESULT_SEX_CHANGED}；
 * 选了原来的性别则返回 {@link UserInfoActivity#RESULT_SEX_UNCHANGED}。
 */
public class ChangeSexActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "ChangeSexActivity";
    private UserInfoDao userDao;
    /**
     * Last value tapped, 1 or 2; onSuccess reads it back to update the stored user.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.sex));
        setContentView(ResourceIds.LayoutRes.activity_change_sex);
        setActionBar();
        int current = AppManager.getInstance().getListener().getUserMaster().getSex();
        // Only one check mark is touched. Stored 1 shows the male mark and stored 2 the female
        // mark; stored 0 picks the female mark but hides it, so neither appears.
        findViewById(current == 1 ? ResourceIds.IdRes.sex_male_check : ResourceIds.IdRes.sex_female_check)
                .setVisibility(current == 0 ? View.INVISIBLE : View.VISIBLE);
        findViewById(ResourceIds.IdRes.sex_male).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.sex_female).setOnClickListener(this);
        userDao = new UserInfoDao();
        userDao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two option views use this listener, so any id other than sex_male means 2.
        sex = v.getId() == ResourceIds.IdRes.sex_male ? 1 : 2;
        // Tapping the sex already stored sends nothing and reports no change.
        if (sex == AppManager.getInstance().getListener().getUserMaster().getSex()) {
            ActivityUtils.finishWithResult(this, UserInfoActivity.RESULT_SEX_UNCHANGED, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[sex]", String.valueOf(sex));
        userDao.saveUserInfo(100, params, TAG);
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // The code is compared as text; a null result or any other code leaves the screen open
        // with a failure toast.
        if (result != null && "200".equals(result.getCode())) {
            UserBean.UserMasterBean user = AppManager.getInstance().getListener().getUserMaster();
            // The session user changes only after the server accepts, so a failed save leaves the
            // old value in place.
            user.setSex(sex);
            AppManager.getInstance().getListener().saveUserMaster(user);
            ActivityUtils.finishWithResult(this, UserInfoActivity.RESULT_SEX_CHANGED, null);
        } else {
            ToastUtils.showToast(this, "修改失败");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        ToastUtils.showToast(this, "修改失败");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by Up always reports no change.
            ActivityUtils.finishWithResult(this, UserInfoActivity.RESULT_SEX_UNCHANGED, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
