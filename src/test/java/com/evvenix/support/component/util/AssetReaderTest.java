package com.evvenix.support.component.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetReaderTest {

    @Test
    public void readsShippedAppConfig() throws Exception {
        String json = AssetReader.readConfigFile(RuntimeEnvironment.getApplication(), "appConfig.json");
        JSONObject config = new JSONObject(json);
        assertTrue(config.getString("server_name_test").startsWith("http://127.0.0.1:"));
    }
}
