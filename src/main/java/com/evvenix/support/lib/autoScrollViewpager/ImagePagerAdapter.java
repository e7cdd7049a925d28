/*
 * Builds one CENTER_CROP ImageView per page, loads its advert image through the shared ImageLoader
 * with the app's default display options, adds it to the container and returns the view itself as
 * the page key. Because the key is the view, isViewFromObject is an identity check and destroyItem
 * simply removes it. getItemPosition always answers POSITION_NONE, so a data change rebuilds every
 * page.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.evvenix.bean.AdvertBean;
import com.evvenix.ui.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of advert images. With the infinite loop on, the page count is unbounded and page n
 * shows advert n modulo the number of adverts. Tapping an advert whose redirect is a web address
 * opens it in the web page screen.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<AdvertBean> mAdverts;
    private boolean mInfiniteLoop;

    /**
     * The list is held by reference; after changing it, notifyDataSetChanged is needed for the
     * pages to follow.
     */
    public ImagePagerAdapter(Context context, List<AdvertBean> adverts) {
        mContext = context;
        mAdverts = adverts;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    @Override
    public int getCount() {
        int size = mAdverts == null ? 0 : mAdverts.size();
        // The size check keeps an empty list at zero pages, so instantiateItem never reaches the
        // modulo below with a zero divisor.
        return mInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 adverts, page 7 shows advert 7 % 3 = 1; without the loop every position is
        // already below the size.
        final AdvertBean advert = mAdverts.get(position % mAdverts.size());
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(advert.getImage_url(), imageView, AppConfig.defaultOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = advert.getRedirect_data();
                // The prefix check also admits https addresses; any other redirect value makes the
                // tap do nothing.
                if (url != null && url.startsWith("http")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", url);
                    intent.putExtra("VIEWTEMPLET_PARAM_TITLE", advert.getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
