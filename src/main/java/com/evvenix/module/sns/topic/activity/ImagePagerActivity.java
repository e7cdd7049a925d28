package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.R;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the pictures of an article or comment full screen (extras key_urls, a list of UrlsBean,
 * and key_current_pos, the one tapped), one page each with "n/total"; a tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<UrlsBean> mUrls;
    private TextView mPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        hiddenAcitonBar();
        mUrls = getIntent().getParcelableArrayListExtra("key_urls");
        if (mUrls == null) {
            mUrls = new ArrayList<UrlsBean>();
        }
        mPageNum = (TextView) findViewById(R.id.page_num);
        ViewPager pager = (ViewPager) findViewById(R.id.img_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(mUrls.get(position).getUrl(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNum(position);
            }
        });
        int current = getIntent().getIntExtra("key_current_pos", 0);
        pager.setCurrentItem(current);
        showPageNum(current);
    }

    private void showPageNum(int position) {
        mPageNum.setText((position + 1) + "/" + mUrls.size());
    }
}
