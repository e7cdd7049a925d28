/*
 * Opened with the extras of a collection. Its title comes from VIEWTEMPLET_PARAM_TITLE, and the
 * whole extras bundle becomes the fragment's arguments.
 */
package com.evvenix.video.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.video.R;
import com.evvenix.video.fragment.VideoListFragment;

/**
 * The videos of one collection (sub-tag): its name as the title, its videos in a VideoListFragment
 * that gets the collection id from VIEWTEMPLET_PARAM_ID.
 */
public class VideoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        setActionBar();
        getSupportActionBar().setTitle(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));

        // On recreation the fragment manager restores the fragment already added, so adding again
        // would stack a second list.
        if (savedInstanceState == null) {
            VideoListFragment fragment = new VideoListFragment();
            // Passes every extra on, so the fragment reads VIEWTEMPLET_PARAM_ID straight from the
            // intent.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.video_detail_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen, and true marks the item handled.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
