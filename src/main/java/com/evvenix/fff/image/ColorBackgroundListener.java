/*
 * Image load listener that, once a non-null bitmap has loaded into a view, sets that view's
 * background to the app's transparent color resource. Start, failure and cancel events do nothing,
 * so a failed load keeps whatever background the view already had.
 */
package com.evvenix.fff.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.guide.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ColorBackgroundListener implements ImageLoadingListener {

    private Context context;

    public ColorBackgroundListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && context != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
