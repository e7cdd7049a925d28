package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserGameInfoBean;
import com.evvenix.module.user.dao.GameInfoDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定游戏角色：角色名、等级和服务器（服务器列表页是会话路由 1）。extra "gameinfo" 为已有的绑定。保存成功后
 * 写入会话中的用户，并把新绑定以 "gameinfo" 和结果码 {@link UserInfoActivity#RESULT_BIND_GAME} 返回。
 */
public class UserGameInfoBindActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "UserGameInfoBindActivity";
    private static final int REQUEST_SERVER = 1;
    /** Result code of the server list screen. */
    private static final int RESULT_SERVER = 100;
    private EditText nicknameEt;
    private EditText levelEt;
    private TextView serverTv;
    private UserGameInfoBean gameInfo;
    private GameInfoDao gameInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.bind_role));
        setContentView(ResourceIds.LayoutRes.activity_user_game_info_bind);
        setActionBar();
        nicknameEt = (EditText) findViewById(ResourceIds.IdRes.game_nickname_et);
        levelEt = (EditText) findViewById(ResourceIds.IdRes.game_level_et);
        serverTv = (TextView) findViewById(ResourceIds.IdRes.game_server_tv);
        findViewById(ResourceIds.IdRes.game_server_layout).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.submit_btn).setOnClickListener(this);
        gameInfo = getIntent().getParcelableExtra("gameinfo");
        if (gameInfo == null) {
            gameInfo = new UserGameInfoBean();
        }
        nicknameEt.setText(gameInfo.getNickname());
        levelEt.setText(gameInfo.getLevel());
        if (gameInfo.getServer() != null) {
            serverTv.setText(gameInfo.getServer().getServer_nickname());
        }
        gameInfoDao = new GameInfoDao();
        gameInfoDao.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.game_server_layout) {
            AppManager.getInstance().getListener().startRouteForResult(this, 1, null, REQUEST_SERVER);
            return;
        }
        String nickname = nicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname) || gameInfo.getServer() == null) {
            ToastUtils.showToast(this, "请填写角色名并选择服务器");
            return;
        }
        gameInfo.setNickname(nickname);
        gameInfo.setLevel(levelEt.getText().toString().trim());
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[nickname]", nickname);
        params.put("params[level]", gameInfo.getLevel());
        params.put("params[server_name]", gameInfo.getServer().getServer_name());
        params.put("params[server_nickname]", gameInfo.getServer().getServer_nickname());
        params.put("params[plat]", gameInfo.getPlat());
        params.put("params[channel]", gameInfo.getChannel());
        gameInfoDao.saveGameInfo(100, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SERVER && resultCode == RESULT_SERVER && data != null) {
            ServerBean.ServerListBean.ServerMasterBean server = data.getParcelableExtra("server");
            gameInfo.setServer(server);
            gameInfo.setPlat(data.getStringExtra("plat"));
            gameInfo.setChannel(data.getStringExtra("channel"));
            serverTv.setText(server.getServer_nickname());
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        if (result instanceof BooleanBean && ((BooleanBean) result).getData()) {
            // The profile screen reads the binding back from the user's gameinfo JSON.
            UserBean.UserMasterBean user = AppManager.getInstance().getListener().getUserMaster();
            user.setGameinfo(JSON.toJSONString(gameInfo));
            AppManager.getInstance().getListener().saveUserMaster(user);
            ToastUtils.showToast(this, "绑定成功");
            Bundle extras = new Bundle();
            extras.putParcelable("gameinfo", gameInfo);
            ActivityUtils.finishWithResult(this, UserInfoActivity.RESULT_BIND_GAME, extras);
        } else {
            ToastUtils.showToast(this, "绑定失败");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        ToastUtils.showToast(this, "绑定失败");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
