/*
 * Sets a title from the type extra, then places a UserTopicFragment in the root container and
 * gives it the same extras bundle as its arguments. Page pauses and resumes are reported to
 * UmengHelper, and when the activity is destroyed the requests tagged "UserTopicFragment" are
 * cancelled.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.UmengHelper;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.fragment.UserTopicFragment;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.ui.BaseActivity;

public class UserTopicActivity extends BaseActivity {

    private String mUserId;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutRes.activity_user_topic);
        setActionBar();
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");
        mType = bundle.getString("type");

        // totalCount is always 0, so num is empty and the title has no count. A type other than
        // fav, other_topic or my_topic leaves the title unchanged.
        int totalCount = 0;
        String num = totalCount == 0 ? "" : "(" + totalCount + ")";
        if (mType.equals("fav")) {
            setTitle(getString(SnsResources.StringRes.my_fav) + num);
        } else if (mType.equals("other_topic")) {
            setTitle(getString(SnsResources.StringRes.user_topic) + num);
        } else if (mType.equals("my_topic")) {
            setTitle(getString(SnsResources.StringRes.my_topic) + num);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        UserTopicFragment userTopicFragment = new UserTopicFragment();
        // The fragment gets the activity's own extras, so it sees the same user_id and type.
        userTopicFragment.setArguments(bundle);
        transaction.replace(SnsResources.IdRes.root_fragment, userTopicFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengHelper.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengHelper.onResumePage(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the fragment's tagged requests before the activity is torn down.
        JsonParser.cancelRequests("UserTopicFragment");
        super.onDestroy();
    }
}
