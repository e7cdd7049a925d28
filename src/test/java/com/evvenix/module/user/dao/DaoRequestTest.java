package com.evvenix.module.user.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.app.ApiNames;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** DAO requests through JsonParser to the stand-in server, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DaoRequestTest {

    private GameServer server;
    private final List<Object> results = new ArrayList<Object>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onStart(int requestCode) {
        }

        @Override
        public void onSuccess(int requestCode, BaseBean bean) {
            results.add(bean);
        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            results.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.isEmpty() ? null : results.remove(0);
    }

    private Object login(String password) throws InterruptedException {
        LoginDao dao = new LoginDao(RuntimeEnvironment.getApplication());
        dao.setListener(listener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[account]", "13800000001");
        params.put("params[password]", password);
        dao.login(1, params);
        return await();
    }

    @Test
    public void loginReturnsTheUser() throws Exception {
        UserBean user = (UserBean) login("123456");
        assertEquals("200", user.getCode());
        assertEquals("10001", user.getData().getUser_id());
    }

    @Test
    public void wrongPasswordComesBackAsTheErrorText() throws Exception {
        Object result = login("wrong");
        assertTrue(result instanceof StringBean);
        assertEquals("400", ((StringBean) result).getCode());
    }

    @Test
    public void cachedServerListIsServedWithoutTheServer() throws Exception {
        ServerChooseDao dao = new ServerChooseDao(RuntimeEnvironment.getApplication());
        dao.setListener(listener);
        dao.getServerList(1, new HashMap<String, String>());
        ServerBean fresh = (ServerBean) await();
        server.stop();
        dao.getServerList(1, new HashMap<String, String>());
        ServerBean cached = (ServerBean) await();
        assertEquals(fresh.getData().getAndroid_list().getQq().size(),
                cached.getData().getAndroid_list().getQq().size());
    }
}
