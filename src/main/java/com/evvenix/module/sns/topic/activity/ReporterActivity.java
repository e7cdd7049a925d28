package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * Reports a comment (extras type, targetId, report_name, report_content) with a reason
 * (report.add); closes once the report is taken.
 */
public class ReporterActivity extends BaseActivity implements ResponseListener {

    private EditText mReasonEdit;
    private TopicDao mTopicDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter);
        setActionBar();
        getSupportActionBar().setTitle(R.string.sns_report);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        String content = getIntent().getStringExtra("report_content");
        ((TextView) findViewById(R.id.report_target)).setText(getIntent().getStringExtra("report_name") + ": "
                + Html.fromHtml(content == null ? "" : content));
        mReasonEdit = (EditText) findViewById(R.id.report_reason);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[type]", getIntent().getStringExtra("type"));
                params.put("params[targetId]", getIntent().getStringExtra("targetId"));
                params.put("params[content]", mReasonEdit.getText().toString().trim());
                mTopicDao.report(params, 100);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        if (baseBean != null && "200".equals(baseBean.getCode())) {
            ToastUtils.show(this, getString(R.string.global_commit_ok));
            finish();
        } else {
            ToastUtils.show(this, getString(R.string.sns_send_failed));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
