/*
 * Shows a hero's talents in a list, each row with an icon, a name, cost text and a description.
 * setTalents swaps in a new list and redraws. Rows are inflated from the hosting Activity's
 * inflater only when no recycled view is given; otherwise they reuse the ViewHolder kept in the
 * view tag.
 */
package com.evvenix.fff.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.HeroTalentListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TalentListAdapter extends BaseAdapter {

    private Activity activity;

    public TalentListAdapter(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * Starts as an empty list so that getCount and getItem work before setTalents is first called.
     */
    private List<HeroTalentListBean.TalentDetailbean> talents = new ArrayList<HeroTalentListBean.TalentDetailbean>();

    public void setTalents(List<HeroTalentListBean.TalentDetailbean> talents) {
        // The given list replaces the default and is held by reference.
        this.talents = talents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return talents.size();
    }

    @Override
    public Object getItem(int i) {
        return talents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.talent_listview_item, null, false);
            holder.icon = (ImageView) view.findViewById(R.id.talent_icon);
            holder.nameText = (TextView) view.findViewById(R.id.talent_name);
            holder.valueText = (TextView) view.findViewById(R.id.talent_value);
            holder.descText = (TextView) view.findViewById(R.id.talent_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry skips binding, so the row keeps whatever its view already showed.
        HeroTalentListBean.TalentDetailbean talent = talents.get(i);

        if (talent != null) {
            // Icons load with the shared cachedOptions, and the value line shows the talent's
            // consumption text.
            ImageLoader.getInstance().displayImage(talent.getIcon_ossdata(), holder.icon, AppConfig.cachedOptions);
            holder.nameText.setText(talent.getName());
            holder.valueText.setText(talent.getConsumption());
            holder.descText.setText(talent.getTalentdesc());
        }
        return view;
    }

    public class ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView valueText;
        private TextView descText;
    }
}
