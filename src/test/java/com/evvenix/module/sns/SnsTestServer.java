package com.evvenix.module.sns;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.app.AppManager;
import com.evvenix.app.ApiNames;
import com.evvenix.app.UserSessionBase;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The stand-in server for the sns screen tests, a session that is logged out or logged in, and the
 * image loader that GameApplication would set up.
 */
public class SnsTestServer {

    public final GameServer server;
    private UserBean.UserMasterBean user;

    public SnsTestServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        AppManager.getInstance().setListener(new UserSessionBase(RuntimeEnvironment.getApplication()) {
            public boolean isLoggedIn() { return user != null; }
            public UserBean.UserMasterBean getUserMaster() { return user; }
            public void setUserMaster(UserBean.UserMasterBean master) { user = master; }
            public void logout() { user = null; }
            public boolean isFollowing(String userId) { return false; }
            public long getLastLoginTime() { return 0; }
            public boolean isThirdPartyBound() { return false; }
            public boolean isAutoLoginEnabled() { return false; }
        });
    }

    /** Logs the account in through the app's login request. */
    public void login(String phone, String password) throws Exception {
        final UserBean[] answer = new UserBean[1];
        LoginDao dao = new LoginDao(RuntimeEnvironment.getApplication());
        dao.setListener(new ResponseListener() {
            public void onStart(int requestId) { }
            public void onSuccess(int requestId, BaseBean result) { answer[0] = (UserBean) result; }
            public void onError(VolleyError error, int requestId) { }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[account]", phone);
        params.put("params[password]", password);
        dao.login(1, params);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return answer[0] != null; }
        });
        user = answer[0].getData();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
