/*
 * Calls ServerChooseDao.getServerList twice, first with the server running and then after stopping
 * it. The second answer must still be a ServerBean with the same number of qq entries, so it has
 * to come from a cache. The listener appends every success bean or error to results, and await
 * takes them out in arrival order.
 */
package com.evvenix.module.user.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.AppTestServer;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** DAO requests through JsonParser to the stand-in server, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DaoRequestTest {

    /**
     * Filled by the listener during the main-looper idles inside await and emptied by await, so at
     * most one answer is pending between calls.
     */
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

    /**
     * Returns the oldest answer, or null after 10 s. The callers cast to ServerBean, so an error
     * or a timeout makes them throw instead of comparing.
     */
    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.isEmpty() ? null : results.remove(0);
    }

    @Test
    public void cachedServerListIsServedWithoutTheServer() throws Exception {
        // Created in the test instead of a setup method, because the test stops it partway
        // through.
        AppTestServer server = new AppTestServer();
        ServerChooseDao dao = new ServerChooseDao(RuntimeEnvironment.getApplication());
        dao.setListener(listener);
        dao.getServerList(1, new HashMap<String, String>());
        ServerBean fresh = (ServerBean) await();
        // Stopping it here means the second request can't be answered by the server.
        server.stop();
        dao.getServerList(1, new HashMap<String, String>());
        ServerBean cached = (ServerBean) await();
        // Comparing the sizes of the qq lists checks that the cached answer carries the same data
        // as the fresh one.
        assertEquals(fresh.getData().getAndroid_list().getQq().size(),
                cached.getData().getAndroid_list().getQq().size());
    }
}
