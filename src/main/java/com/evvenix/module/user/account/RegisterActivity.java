/*
 * Registers a new account from phone, SMS code and password. The get-code button sends request 100
 * and the submit button request 101 through RegisterDao. onSuccess branches on the request id,
 * then on the result's type. A successful registration stores the returned user as the signed-in
 * user and finishes with LoginActivity's RESULT_LOGIN, which LoginActivity passes on to its own
 * caller.
 */
package com.evvenix.module.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号 + 短信验证码 + 密码。注册成功即登录，以结果码 100 返回。
 */
public class RegisterActivity extends SmsCodeActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "RegisterActivity";
    private EditText passwordEt;
    private RegisterDao registerDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.register));
        setContentView(ResourceIds.LayoutRes.activity_register);
        setActionBar();
        // Must follow setContentView, since it looks up the phone, code and button views.
        initCodeViews();
        passwordEt = (EditText) findViewById(ResourceIds.IdRes.password_et);
        getCodeBtn.setOnClickListener(this);
        findViewById(ResourceIds.IdRes.submit_btn).setOnClickListener(this);
        registerDao = new RegisterDao(this);
        registerDao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a valid phone before anything is sent.
        String phone = getPhone();
        if (phone == null) {
            ToastUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[phone]", phone);
        if (v.getId() == ResourceIds.IdRes.get_code_btn) {
            params.put("api", ApiNames.USER_REGIST_CODE);
            // Stays disabled while the request is out; a refusal, a network error or the
            // countdown's end re-enables it.
            getCodeBtn.setEnabled(false);
            registerDao.getRegisterCode(100, params);
        } else {
            String code = codeEt.getText().toString().trim();
            String password = passwordEt.getText().toString();
            // The code is trimmed and the password is not. A password of "12345" is refused for
            // length, while "123456" passes.
            if (TextUtils.isEmpty(code) || password.length() < 6) {
                ToastUtils.showToast(this, "请输入验证码和至少 6 位的密码");
                return;
            }
            params.put("api", ApiNames.USER_REGISTER);
            params.put("params[code]", code);
            params.put("params[password]", password);
            registerDao.register(101, params);
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        if (requestId == 100) {
            if (result instanceof BooleanBean && ((BooleanBean) result).getData()) {
                ToastUtils.showToast(this, "验证码已发送");
                startCountDown();
            } else {
                // A refused request (e.g. the phone is registered) does not parse as a boolean.
                ToastUtils.showToast(this, "获取验证码失败，该手机号可能已注册");
                getCodeBtn.setEnabled(true);
            }
        } else if (result instanceof UserBean && ((UserBean) result).getData() != null) {
            AppManager.getInstance().getListener().saveUserMaster(((UserBean) result).getData());
            ToastUtils.showToast(this, "注册成功");
            // Extras are null here; LoginActivity forwards its own caller's extras instead.
            ActivityUtils.finishWithResult(this, LoginActivity.RESULT_LOGIN, null);
        } else if (result instanceof StringBean) {
            // The server's reason is shown as sent.
            ToastUtils.showToast(this, ((StringBean) result).getData());
        } else {
            ToastUtils.showToast(this, "注册失败");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Only request 100 disabled the button, so only its failure re-enables it.
        if (requestId == 100) {
            getCodeBtn.setEnabled(true);
        }
        ToastUtils.showToast(this, "网络错误，请重试");
    }
}
