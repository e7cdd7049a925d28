/*
 * Drives a two-step SMS check for one phone: a send-code request, then a verify request with the
 * typed code. The "from" extra chooses the flow, which picks the API names and what follows an
 * accepted code: saving the phone on the session user, or opening the reset screen with phone and
 * code. Request id 100 marks the send request and 101 the verify request, and both reply handlers
 * branch on that id.
 */
package com.evvenix.module.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取并校验短信验证码。extra "from" 为 "bind" 时给已登录的账号绑定手机；否则是找回密码，校验通过后进入
 * {@link ResetPwdActivity}。
 */
public class GetVertifyCodeActivity extends SmsCodeActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "GetVertifyCodeActivity";
    /**
     * Request code for the reset screen; a RESULT_OK from it ends this screen too.
     */
    private static final int REQUEST_RESET = 1;
    private boolean bind;
    private FindPwdDao findPwdDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or different "from" value means the password flow.
        bind = "bind".equals(getIntent().getStringExtra("from"));
        setTitle(getString(bind ? ResourceIds.StringRes.bind_phone : ResourceIds.StringRes.find_password));
        setContentView(ResourceIds.LayoutRes.activity_get_vertify_code);
        setActionBar();
        initCodeViews();
        getCodeBtn.setOnClickListener(this);
        findViewById(ResourceIds.IdRes.submit_btn).setOnClickListener(this);
        findPwdDao = new FindPwdDao(this);
        findPwdDao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a valid phone; getPhone gives null for anything but 11 digits starting
        // with 1.
        String phone = getPhone();
        if (phone == null) {
            ToastUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[phone]", phone);
        if (v.getId() == ResourceIds.IdRes.get_code_btn) {
            params.put("api", bind ? ApiNames.USER_BIND_PHONE_CODE : ApiNames.USER_FIND_PASSWORD);
            // Disabled before sending so it can't be pressed twice. onSuccess re-enables it on a
            // refusal and onError on a network failure; otherwise the countdown keeps it off.
            getCodeBtn.setEnabled(false);
            findPwdDao.getVertifyCode(100, params, TAG);
        } else {
            String code = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, "请输入验证码");
                return;
            }
            // Binding sends the code with the phone to bind; finding the password only checks it.
            params.put("api", bind ? ApiNames.USER_BIND_PHONE : ApiNames.USER_VERIFY_FIND_PWD_CODE);
            params.put("params[code]", code);
            findPwdDao.vertifyFindPwdCode(101, params);
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // Anything but a BooleanBean whose data is true counts as a refusal.
        boolean ok = result instanceof BooleanBean && ((BooleanBean) result).getData();
        if (requestId == 100) {
            if (ok) {
                ToastUtils.showToast(this, "验证码已发送");
                startCountDown();
            } else {
                // For the send request, a refusal means the phone is already bound or, in the
                // password flow, has no account.
                ToastUtils.showToast(this, bind ? "该手机号已绑定" : "该手机号未注册");
                getCodeBtn.setEnabled(true);
            }
        } else if (!ok) {
            ToastUtils.showToast(this, "验证码错误");
        } else if (bind) {
            UserBean.UserMasterBean user = AppManager.getInstance().getListener().getUserMaster();
            // The phone is read again from the field when the reply arrives.
            user.setPhone(getPhone());
            AppManager.getInstance().getListener().saveUserMaster(user);
            ToastUtils.showToast(this, "绑定成功");
            ActivityUtils.finishWithResult(this, Activity.RESULT_OK, null);
        } else {
            Intent intent = new Intent(this, ResetPwdActivity.class);
            intent.putExtra("phone", getPhone());
            // The reset screen sends phone and code again with the new password, so both go on as
            // extras.
            intent.putExtra("code", codeEt.getText().toString().trim());
            ActivityUtils.startActivityForResult(this, intent, REQUEST_RESET);
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        if (requestId == 100) {
            // Only the send request disabled the button, so only its failure re-enables it here.
            getCodeBtn.setEnabled(true);
        }
        ToastUtils.showToast(this, "网络错误，请重试");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the password is reset, go back to where the user came from (the login screen).
        if (requestCode == REQUEST_RESET && resultCode == Activity.RESULT_OK) {
            ActivityUtils.finishWithResult(this, Activity.RESULT_OK, null);
        }
    }
}
