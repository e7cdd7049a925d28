/*
 * Builds its whole screen from one VideoView created in code. It reads the title and the source
 * address from the intent extras and starts playback at once when an address is present. Taps
 * toggle between pause and resume, onPause pauses, and onDestroy releases the player.
 */
package com.evvenix.module.sns.topic.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.ui.BaseActivity;

/**
 * Plays a video from its source address (extras VIEWTEMPLET_PARAM_WEBURL, VIEWTEMPLET_PARAM_TITLE)
 * in the anzoplayer VideoView, full screen; a tap pauses or plays on.
 */
public class AiPaiPlayerActivity extends BaseActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        setActionBar();
        String title = getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        if (title != null) {
            // The title is set only when passed; otherwise the action bar keeps its default.
            getSupportActionBar().setTitle(title);
        }
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.resume();
                }
            }
        });
        String url = getIntent().getStringExtra("VIEWTEMPLET_PARAM_WEBURL");
        // Without an address nothing is loaded or started, and the screen stays empty.
        if (url != null) {
            mVideoView.setVideoUri(Uri.parse(url), false);
            mVideoView.start();
        }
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
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears the activity down.
        mVideoView.release(true);
        super.onDestroy();
    }
}
