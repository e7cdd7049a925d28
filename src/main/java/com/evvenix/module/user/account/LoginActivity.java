/*
 * Signs a user in by account and password or through QQ, Weibo or WeChat, and hands off to
 * registration or password recovery. Password login goes straight to LoginDao. Third-party login
 * first runs the platform's authorization, whose outcome reaches onThirdLoginAction, and on
 * COMPLETE the platform account goes to ThirdLoginDao. Both requests answer in onSuccess, which
 * tells outcomes apart by the result's type rather than by request id. Any success stores the user
 * and finishes with RESULT_LOGIN plus the caller's extras; a register screen finishing with that
 * code ends this screen the same way.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：账号密码登录或第三方登录。登录成功后保存用户并以结果码 100 返回；从这里注册成功也一样。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ThirdLoginListener {

    public static final String TAG = "LoginActivity";
    /** Result code of a successful login, which the personal centre waits for. */
    public static final int RESULT_LOGIN = 100;
    /**
     * Request code for the register screen, matched in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditText accountEt;
    private EditText passwordEt;
    /**
     * Shared by both login paths. It is shown when a request or an authorization starts, and
     * dismissed on every reply, error, cancel or failed authorization.
     */
    private LoadingDialog loading;
    private LoginDao loginDao;
    private ThirdLoginDao thirdLoginDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.login));
        setContentView(ResourceIds.LayoutRes.activity_login);
        setActionBar();
        loading = new LoadingDialog(this);
        // Both DAOs report to this screen, so onStart, onSuccess and onError serve both requests.
        loginDao = new LoginDao(this);
        loginDao.setListener(this);
        thirdLoginDao = new ThirdLoginDao(this);
        thirdLoginDao.setListener(this);
        accountEt = (EditText) findViewById(ResourceIds.IdRes.login_account);
        passwordEt = (EditText) findViewById(ResourceIds.IdRes.login_password);
        findViewById(ResourceIds.IdRes.login_btn).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.login_register).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.login_find_pwd).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.login_qq).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.login_weibo).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.login_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.login_btn) {
            login();
        } else if (id == ResourceIds.IdRes.login_register) {
            // Started for a result so that a registration, which logs in, can close this screen as
            // well.
            ActivityUtils.startActivityForResult(this, RegisterActivity.class, REQUEST_REGISTER);
        } else if (id == ResourceIds.IdRes.login_find_pwd) {
            // Started without asking for a result, so the recovery flow's RESULT_OK is never seen
            // here.
            ActivityUtils.startActivity(this, GetVertifyCodeActivity.class);
        } else if (id == ResourceIds.IdRes.login_qq) {
            // The platform reports back through onThirdLoginAction, because this screen is its
            // context.
            new QQPlatform(this).login();
        } else if (id == ResourceIds.IdRes.login_weibo) {
            new WeiBoPlatform(this).login();
        } else if (id == ResourceIds.IdRes.login_wechat) {
            new WXFriendPlatform(this).login();
        }
    }

    private void login() {
        String account = accountEt.getText().toString().trim();
        // The account is trimmed but the password is sent exactly as typed, spaces included.
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入账号和密码");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[account]", account);
        params.put("params[password]", password);
        // Request id 100; onSuccess handles the reply by its type.
        loginDao.login(100, params);
    }

    @Override
    public void onThirdLoginAction(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model) {
        switch (actionType) {
            case START:
                loading.show();
                break;
            case COMPLETE:
                // The platform account is exchanged for one of ours; the answer comes to onSuccess.
                Map<String, String> params = new HashMap<String, String>();
                // The five fields are taken from the platform's model and sent as they are, with
                // no check here.
                params.put("params[openid]", model.getUserId());
                params.put("params[token]", model.getToken());
                params.put("params[thirdName]", model.getPlatformName());
                params.put("params[nickname]", model.getNickname());
                params.put("params[avatar]", model.getAvatarUrl());
                // Request id 101; a successful exchange yields a UserBean, just like password
                // login.
                thirdLoginDao.login(101, params);
                break;
            case CANCEL:
                loading.dismiss();
                break;
            // Any action type other than START, COMPLETE or CANCEL is treated as a failed
            // authorization.
            default:
                loading.dismiss();
                ToastUtils.showToast(this, "授权失败");
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        // Called for both requests, so after a third-party START the dialog is shown again.
        loading.show();
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        loading.dismiss();
        // A UserBean counts only when its data is set; one with null data falls through to the
        // generic failure toast.
        if (result instanceof UserBean && ((UserBean) result).getData() != null) {
            AppManager.getInstance().getListener().saveUserMaster(((UserBean) result).getData());
            ToastUtils.showToast(this, "登录成功");
            // The caller's extras come back with the result (e.g. the topic a vote was for).
            ActivityUtils.finishWithResult(this, RESULT_LOGIN, getIntent().getExtras());
        } else if (result instanceof StringBean) {
            // A refusal carries the server's reason as its data.
            ToastUtils.showToast(this, ((StringBean) result).getData());
        } else if (result instanceof ThirdLoginBean) {
            // A ThirdLoginBean reply shows that the third-party account is not bound yet, and the
            // screen stays open.
            ToastUtils.showToast(this, "该账号尚未绑定");
        } else {
            ToastUtils.showToast(this, "登录失败");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // The same message is shown for both requests, whatever the error.
        loading.dismiss();
        ToastUtils.showToast(this, "登录失败，请检查网络");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registering logs the new user in, so this screen is done too.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_LOGIN) {
            // As with a direct login, the caller's extras go back with the result.
            ActivityUtils.finishWithResult(this, RESULT_LOGIN, getIntent().getExtras());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without RESULT_LOGIN, so a waiting caller sees no login.
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
