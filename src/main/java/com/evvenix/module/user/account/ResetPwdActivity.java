/*
 * Sets a new password for a phone whose SMS code the previous screen already accepted. onClick
 * checks the two password fields locally, then sends phone, code and password in one request. Only
 * a BooleanBean reply with data true counts as success. Finishing with RESULT_OK makes
 * GetVertifyCodeActivity finish as well, taking the user back to where recovery began.
 */
package com.evvenix.module.user.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evvenix.app.ApiNames;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码：用上一步校验过的手机号和验证码（extras "phone"、"code"）设置新密码，成功后以 RESULT_OK 返回。
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "ResetPwdActivity";
    private EditText passwordEt;
    private EditText confirmEt;
    private FindPwdDao findPwdDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.reset_password));
        setContentView(ResourceIds.LayoutRes.activity_reset_pwd);
        setActionBar();
        passwordEt = (EditText) findViewById(ResourceIds.IdRes.password_et);
        confirmEt = (EditText) findViewById(ResourceIds.IdRes.confirm_password_et);
        findViewById(ResourceIds.IdRes.submit_btn).setOnClickListener(this);
        findPwdDao = new FindPwdDao(this);
        findPwdDao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = passwordEt.getText().toString();
        // Length is checked first, so a short password is reported as short even if the two fields
        // differ.
        if (password.length() < 6) {
            ToastUtils.showToast(this, "密码至少 6 位");
        } else if (!password.equals(confirmEt.getText().toString())) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("api", ApiNames.USER_RESET_PASSWORD_BY_CODE);
            // Both extras are set by GetVertifyCodeActivity and sent here unchanged.
            params.put("params[phone]", getIntent().getStringExtra("phone"));
            params.put("params[code]", getIntent().getStringExtra("code"));
            params.put("params[password]", password);
            findPwdDao.resetPwdByPhone(100, params);
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // Any other result, a false flag included, keeps the screen open for another try.
        if (result instanceof BooleanBean && ((BooleanBean) result).getData()) {
            ToastUtils.showToast(this, "密码已重置，请重新登录");
            ActivityUtils.finishWithResult(this, Activity.RESULT_OK, null);
        } else {
            ToastUtils.showToast(this, "重置密码失败");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        ToastUtils.showToast(this, "网络错误，请重试");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves without RESULT_OK, so the code screen stays open.
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
