package com.evvenix.module.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.app.UserSessionBase;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Set-up shared by the user-area tests: the stand-in server, an in-memory session (corelib's
 * UserSession needs the whole application), and waiting on the main looper.
 */
public abstract class UserTestBase {

    protected GameServer server;
    protected UserSessionBase session;

    @Before
    public void startServerAndSession() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        session = new MemorySession(RuntimeEnvironment.getApplication());
        AppManager.getInstance().setListener(session);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Logs in through LoginDao (user.login) and keeps the user in the session. */
    protected void logIn(String account, String password) throws Exception {
        final BaseBean[] answer = new BaseBean[1];
        LoginDao dao = new LoginDao(RuntimeEnvironment.getApplication());
        dao.setListener(new ResponseListener() {
            @Override
            public void onStart(int requestId) {
            }

            @Override
            public void onSuccess(int requestId, BaseBean result) {
                answer[0] = result;
            }

            @Override
            public void onError(VolleyError error, int requestId) {
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[account]", account);
        params.put("params[password]", password);
        dao.login(1, params);
        waitFor(() -> answer[0] instanceof UserBean);
        session.saveUserMaster(((UserBean) answer[0]).getData());
    }

    private static class MemorySession extends UserSessionBase {
        private UserBean.UserMasterBean user;

        MemorySession(Context context) {
            super(context);
        }

        @Override
        public boolean isLoggedIn() {
            return user != null && user.getToken() != null;
        }

        @Override
        public UserBean.UserMasterBean getUserMaster() {
            return user;
        }

        @Override
        public void setUserMaster(UserBean.UserMasterBean userMaster) {
            user = userMaster;
        }

        @Override
        public void logout() {
            user = null;
        }

        @Override
        public boolean isFollowing(String userId) {
            return false;
        }

        @Override
        public long getLastLoginTime() {
            return 0;
        }

        @Override
        public boolean isThirdPartyBound() {
            return false;
        }

        @Override
        public boolean isAutoLoginEnabled() {
            return false;
        }
    }
}
