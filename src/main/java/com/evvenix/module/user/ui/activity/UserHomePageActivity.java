package com.evvenix.module.user.ui.activity;

import android.os.Bundle;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.ui.BaseActivity;

/**
 * Another user's home page (extra "user_id"): the personal-centre fragment in its other-user mode,
 * which brings its own title bar with a back button.
 */
public class UserHomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_user_home_page);
        hiddenAcitonBar();
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("user_id", getIntent().getStringExtra("user_id"));
            args.putBoolean("is_personal_center", false);
            UserFragment fragment = new UserFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.IdRes.user_home_container, fragment, UserFragment.TAG).commit();
        }
    }
}
