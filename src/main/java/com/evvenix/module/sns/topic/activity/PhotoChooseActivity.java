package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks up to five pictures from the device's media store, newest first (extra urls: those chosen
 * before, the tool bar's add tile among them). "Done" returns RESULT_OK with the chosen paths in
 * urls.
 */
public class PhotoChooseActivity extends BaseActivity {

    private static final int MAX_COUNT = 5;

    private ArrayList<String> mPhotos = new ArrayList<String>();
    private ArrayList<String> mSelected = new ArrayList<String>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        setActionBar();
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("urls");
        if (chosen != null) {
            for (String path : chosen) {
                if (!ToolBarLayout.MORE_SIGN.equals(path)) {
                    mSelected.add(path);
                }
            }
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPhotos.add(cursor.getString(0));
            }
            cursor.close();
        }

        final int size = ScreenUtils.getScreenWidth(this) / 3;
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(PhotoChooseActivity.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = mPhotos.get(position);
                ImageLoader.getInstance().displayImage("file://" + path, image);
                // A chosen picture shows dimmed.
                image.setAlpha(mSelected.contains(path) ? 0.4f : 1f);
                return image;
            }
        };
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotos.get(position);
                if (!mSelected.remove(path)) {
                    if (mSelected.size() < MAX_COUNT) {
                        mSelected.add(path);
                    } else {
                        ToastUtils.show(PhotoChooseActivity.this, getString(R.string.sns_photo_max, MAX_COUNT));
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        getSupportActionBar().setTitle(getString(R.string.sel_image_count, mSelected.size(), MAX_COUNT - mSelected.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.submit, Menu.NONE, R.string.sns_done),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            Intent data = new Intent();
            data.putStringArrayListExtra("urls", mSelected);
            setResult(RESULT_OK, data);
        }
        finish();
        return true;
    }
}
