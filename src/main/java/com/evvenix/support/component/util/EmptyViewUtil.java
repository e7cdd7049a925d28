/*
 * Builds a "no content" view by inflating a shared layout and filling in its text, with an
 * optional image and text color. The two shorter overloads pass -1 and 0, the values that mean
 * "none".
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.component.ResourceIds;

/**
 * 生成通用无内容视图
 */
public class EmptyViewUtil {

    /**
     * 只显示文字内容
     */
    public static View createEmptyView(Context context, String text) {
        return createEmptyView(context, -1, text, 0);
    }

    /**
     * 显示图片和文字内容
     */
    public static View createEmptyView(Context context, int resImage, String text) {

        return createEmptyView(context, resImage, text, 0);
    }

    /**
     * 显示图片文字颜色可变
     */
    public static View createEmptyView(Context context, int resImage, String text, int color) {
        int resId = ResourceIds.layout.global_empty_view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so the root's layout params from the XML are not
        // applied until the caller adds the view to a container.
        View emptyView = inflater.inflate(resId, null);
        TextView textView = (TextView) emptyView.findViewById(ResourceIds.id.empty_text);
        textView.setText(text);
        // -1 means no image; the image view is made visible only when a drawable id is given.
        if (resImage != -1) {
            View imageLayout = emptyView.findViewById(ResourceIds.id.empty_image);
            imageLayout.setVisibility(View.VISIBLE);
            ImageView image = (ImageView) emptyView.findViewById(ResourceIds.id.empty_image);
            image.setImageResource(resImage);
        }
        // 0 keeps the layout's own text color, so a fully transparent color (value 0) cannot be
        // set this way.
        if (color != 0) {
            textView.setTextColor(color);
        }
        return emptyView;
    }
}
