/*
 * Shows a hero's weapons in a list, each row with an icon, a name, stone text, gold text and a
 * multi-line description. setWeapons replaces the backing list and redraws. getView recycles rows
 * through a tagged ViewHolder and binds each non-null weapon, hiding the stone and gold lines when
 * their text is empty.
 */
package com.evvenix.fff.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.HeroWeaponsListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeaponsListAdapter extends BaseAdapter {

    private Activity activity;

    public WeaponsListAdapter(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * Empty at start, so the list reports zero rows before setWeapons is called.
     */
    private List<HeroWeaponsListBean.WeaponsDeatilBean> weapons = new ArrayList<HeroWeaponsListBean.WeaponsDeatilBean>();

    public void setWeapons(List<HeroWeaponsListBean.WeaponsDeatilBean> weapons) {
        // The list is held by reference, and notifyDataSetChanged makes the list view rebind its
        // rows.
        this.weapons = weapons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return weapons.size();
    }

    @Override
    public Object getItem(int i) {
        return weapons.get(i);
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
            view = activity.getLayoutInflater().inflate(R.layout.weapons_list_item, null, false);
            holder.icon = (ImageView) view.findViewById(R.id.weapons_icon);
            holder.nameText = (TextView) view.findViewById(R.id.weapons_name);
            holder.stoneText = (TextView) view.findViewById(R.id.weapons_stone);
            holder.goldText = (TextView) view.findViewById(R.id.weapons_gold);
            holder.descText = (TextView) view.findViewById(R.id.weapons_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        HeroWeaponsListBean.WeaponsDeatilBean weapon = weapons.get(i);
        if (weapon != null) {
            ImageLoader.getInstance().displayImage(weapon.getIcon_ossdata(), holder.icon, AppConfig.cachedOptions);
            holder.nameText.setText(weapon.getName());
            // Null or empty stone text hides the line. The else branch sets VISIBLE again because
            // a recycled row may have been hidden for an earlier weapon.
            if (TextUtils.isEmpty(weapon.getStone())) {
                holder.stoneText.setVisibility(View.GONE);
            } else {
                holder.stoneText.setText(weapon.getStone());
                holder.stoneText.setVisibility(View.VISIBLE);
            }
            // Gold follows the same rule: for example, "" hides the line and "300" shows it.
            if (TextUtils.isEmpty(weapon.getGold())) {
                holder.goldText.setVisibility(View.GONE);
            } else {
                holder.goldText.setText(weapon.getGold());
                holder.goldText.setVisibility(View.VISIBLE);
            }
            // Without a description the description text is cleared, so a recycled row does not keep
            // the previous weapon's text.
            if (weapon.getDesc_richdata() != null) {
                String weapDesc = weapon.getDesc_richdata();
                // Turns each literal two-character sequence of backslash and n in the data into a
                // real line break, so text reading a, backslash, n, b displays a on one line and b
                // on the next.
                weapDesc = weapDesc.replace("\\n", "\n");
                holder.descText.setText(weapDesc);
            } else {
                holder.descText.setText("");
            }
        }
        return view;
    }

    public class ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView stoneText;
        private TextView goldText;
        private TextView descText;
    }
}
