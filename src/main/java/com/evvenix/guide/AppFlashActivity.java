/*
 * Splash screen shown at launch: it shows the flash layout, runs startup work on a worker thread
 * and then hands over to the main screen. The worker copies bundled picture assets into an
 * external cache folder, starts the push service and requests topic category labels, then posts a
 * delayed message whose handler opens MainActivity.
 */
package com.evvenix.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.evvenix.UmengHelper;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class AppFlashActivity extends Activity {
    private TopicDao topicDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flash);
        // Registers this class as the splash activity for code elsewhere that reads
        // GameApplication.classRef.
        GameApplication.classRef = AppFlashActivity.class;
        // Registering the guide data manager as completion listener lets a finished data update
        // clear its cached equipment and holy stone lists.
        DataUpdateManager.getInstance(this).setCompleteListener(GuideDataManager.getInstance());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 移动图片素材
                String sdcardDir = Environment
                        .getExternalStorageDirectory().getPath();
                sdcardDir = sdcardDir + "/Android/data/com.evvenix.hots/cache/";
                FileUtils.copyAssetsToDir(AppFlashActivity.this, "pics", sdcardDir);
                // topicDao must be assigned before loadTopicCategories runs below, since that
                // method uses it without a null check.
                topicDao = new TopicDao(getApplicationContext());
                PushManager.getInstance().initialize(getApplicationContext());
                // 加载话题列表的哪些标签
                loadTopicCategories();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed, so it binds to that thread's looper
     * and handleMessage runs there; any message, whatever its what value, starts the main screen
     * and finishes the splash.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityUtils.startActivity(AppFlashActivity.this, MainActivity.class);
            finish();
        };
    };

    private void loadTopicCategories(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", "topic_category");
        topicDao.updateLabelsList(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengHelper.onResumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengHelper.onPausePage(this);
    }
}
