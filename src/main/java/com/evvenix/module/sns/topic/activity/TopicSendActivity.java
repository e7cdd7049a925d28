package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.ImageCountListener;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a new topic (topic.add): a title, text with emoji and up to five images chosen through the
 * tool bar (PhotoChooseActivity, request 2), each uploaded first (attachment.add). Posting is
 * throttled by SendTimeLimitHelper. Once posted it returns 200 with an intent, so the square
 * reloads.
 */
public class TopicSendActivity extends BaseActivity implements ResponseListener, ImageCountListener {

    private static final int REQUEST_PHOTOS = 2;
    private static final int REQUEST_UPLOAD = 100;
    private static final int REQUEST_SEND = 101;

    private EditText mTitleEdit;
    private EditText mContentEdit;
    private ToolBarLayout mToolBarLayout;
    private TopicDao mTopicDao;
    /** Paths of the chosen images, and the urls of those uploaded so far. */
    private ArrayList<String> mImages = new ArrayList<String>();
    private ArrayList<String> mUploaded = new ArrayList<String>();
    private boolean mSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_send);
        setActionBar();
        getSupportActionBar().setTitle(R.string.sns_post_topic);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mTitleEdit = (EditText) findViewById(R.id.send_title);
        mContentEdit = (EditText) findViewById(R.id.send_content);
        mToolBarLayout = (ToolBarLayout) findViewById(R.id.tool_bar_layout);
        mToolBarLayout.setEditText(this, (ViewGroup) findViewById(R.id.root_layout), mContentEdit);
        mToolBarLayout.showInitSelLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.topic_send, Menu.NONE, R.string.global_send),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.topic_send) {
            send();
        }
        return true;
    }

    private void send() {
        if (mSending) {
            return;
        }
        if (mTitleEdit.getText().toString().trim().isEmpty()) {
            ToastUtils.show(this, getString(R.string.sns_topic_title_empty));
        } else if (!SendTimeLimitHelper.getInstance().isSendTopicEnable()) {
            ToastUtils.show(this, getString(R.string.sns_send_too_often));
        } else {
            mSending = true;
            mUploaded.clear();
            uploadNext();
        }
    }

    /** Uploads the images one after the other, then posts the topic with their urls. */
    private void uploadNext() {
        if (mUploaded.size() < mImages.size()) {
            mTopicDao.uploadImage(new File(mImages.get(mUploaded.size())), REQUEST_UPLOAD);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[title]", mTitleEdit.getText().toString().trim());
            params.put("params[content]", mContentEdit.getText().toString().trim());
            params.put("params[images]", TextUtils.join(",", mUploaded));
            mTopicDao.sendTopic(params, REQUEST_SEND);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK && data != null) {
            mToolBarLayout.initImageData(data.getStringArrayListExtra("urls"), this);
            mToolBarLayout.showImageLayout();
            onDelImageCountClick(data.getStringArrayListExtra("urls"));
        }
    }

    /** The tool bar's list changed; its add-image tile is not an image. */
    @Override
    public void onDelImageCountClick(ArrayList<String> imagePaths) {
        mImages.clear();
        for (String path : imagePaths) {
            if (!ToolBarLayout.MORE_SIGN.equals(path)) {
                mImages.add(path);
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        boolean ok = baseBean != null && "200".equals(baseBean.getCode());
        if (requestCode == REQUEST_UPLOAD && ok && ((BaseObjectBean) baseBean).getData() != null) {
            mUploaded.add(((BaseObjectBean) baseBean).getData().getUrl());
            uploadNext();
        } else if (requestCode == REQUEST_SEND && ok) {
            SendTimeLimitHelper.getInstance().countdownLimitTime(SendTimeLimitHelper.SEND_TOPIC_TIME_LIMIT);
            ToastUtils.show(this, getString(R.string.sns_topic_sent));
            setResult(CODE_SEND_TOPIC, new Intent());
            finish();
        } else {
            mSending = false;
            ToastUtils.show(this, getString(R.string.sns_send_failed));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mSending = false;
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
