/*
 * Fills a chooser list of holy stones with an icon, a name and property text, and records which
 * positions have finished loading their icon. Each bind stores the position in the icon view's tag
 * before starting the load. The load listener reads that tag on completion and marks the position
 * true in loadedIcons, which getLoadedIcons hands out to callers.
 */
package com.evvenix.fff.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.HolyStoneBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class HolyStoneChooseAdapter extends BaseAdapter {

    private List<HolyStoneBean> stones;
    private Context context;
    /**
     * Maps a list position to true once that position's icon has finished loading; a position
     * whose icon never loaded or failed has no entry.
     */
    private HashMap<Integer, Boolean> loadedIcons;

    public HolyStoneChooseAdapter(Context context, List<HolyStoneBean> stones) {
        this.context = context;
        this.stones = stones;
        loadedIcons = new HashMap<Integer, Boolean>();
    }

    public HashMap<Integer, Boolean> getLoadedIcons() {
        return loadedIcons;
    }

    @Override
    public int getCount() {
        return stones == null? 0 : stones.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the stone bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.stone_choose_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.stone_choose_item_img);
            holder.nameText = (TextView) view.findViewById(R.id.stone_choose_item_name);
            holder.proText = (TextView) view.findViewById(R.id.stone_choose_item_pro);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The tag must be set before displayImage because the completion callback reads the index
        // from the view, not from i. On a recycled view it therefore records whichever position
        // the view shows at completion time.
        holder.icon.setTag(i);
        HolyStoneBean stone = stones.get(i);
        ImageLoader.getInstance().displayImage(stone.getIcon_ossdata(), holder.icon, AppConfig.noCacheOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                int index = (Integer)view.getTag();
                loadedIcons.put(index, true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.nameText.setText(stone.getName());
        String pro = stone.getStone_desc();
        // Each '@' in the description becomes ':', so "Attack@10" displays as "Attack:10".
        pro = pro.replace("@", ":");
        holder.proText.setText(pro);

        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView proText;
    }
}
