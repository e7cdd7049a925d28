/*
 * Shows heroes in a grid, each cell with a portrait, a type badge and a name. setHeroes replaces
 * the hero list and asks the view to redraw. getView recycles cells through a tagged ViewHolder
 * and passes the item from getItem to bindHero, which fills the cell. Until setHeroes receives a
 * list, the adapter reports zero items.
 */
package com.evvenix.fff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.HeroDetailListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HeroListAdapter extends BaseAdapter {

    private List<HeroDetailListBean.HeroDetailBean> heroes;

    private LayoutInflater inflater;

    public HeroListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    public void setHeroes(List<HeroDetailListBean.HeroDetailBean> heroes) {
        // The given list is held by reference, and notifyDataSetChanged is what makes the grid
        // rebuild its cells.
        this.heroes = heroes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return heroes != null ? heroes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list has been set; bindHero checks for null and then leaves the
        // cell untouched.
        return heroes != null ? heroes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_hero_item, null);
            holder = new ViewHolder();
            holder.roleImg = (ImageView) view.findViewById(R.id.role_img);
            holder.type1Icon = (ImageView) view.findViewById(R.id.type1_icon);
            holder.type2Icon = (ImageView) view.findViewById(R.id.type2_icon);
            holder.roleName = (TextView) view.findViewById(R.id.role_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindHero((HeroDetailListBean.HeroDetailBean) getItem(i), holder);
        return view;
    }

    private class ViewHolder {
        public ImageView roleImg;
        public ImageView type1Icon;
        public ImageView type2Icon;
        public TextView roleName;
    }

    private void bindHero(HeroDetailListBean.HeroDetailBean hero, ViewHolder holder) {
        if (hero != null) {
            holder.roleName.setText(hero.getName());
            // hero_type1 is the fallback. Types 2 to 6 each pick their own badge, while type 1 or
            // any other value, such as 0 or 7, keeps hero_type1. For example, a hero of type 4
            // gets hero_type4.
            int type = R.drawable.hero_type1;
            switch (hero.getType()) {
                case 2:
                    type = R.drawable.hero_type2;
                    break;
                case 3:
                    type = R.drawable.hero_type3;
                    break;
                case 4:
                    type = R.drawable.hero_type4;
                    break;
                case 5:
                    type = R.drawable.hero_type5;
                    break;
                case 6:
                    type = R.drawable.hero_type6;
                    break;
            }
            holder.type1Icon.setImageResource(type);

            // The portrait is cleared first so that a recycled cell does not show the previous
            // hero's image while the new one loads.
            holder.roleImg.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(hero.getIcon_ossdata(), holder.roleImg,
                    AppConfig.cachedOptions);
        }
    }
}
