/*
 * Binds a list of fan users to list rows, each showing a nickname, a signature, an avatar loaded
 * through the universal image loader, an optional sex-and-age badge and an optional attention
 * button. getView reuses rows through a ViewHolder kept in each row's tag, so every branch either
 * sets or hides its views to clear what the previous item left behind. Button clicks go to an
 * OnFanActionListener given through setListener. The adapter is also an item click listener and
 * opens the tapped user's home page.
 */
package com.evvenix.module.user.ui.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.ui.activity.UserHomePageActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Activity activity;
    /**
     * Held by reference and read on every call to getCount, getView and onItemClick, so it must
     * not be null.
     */
    private ArrayList<UserFanListBean.UserItemBean> users;
    /**
     * Fixed at construction. When false, the operate button is hidden on every row.
     */
    private boolean showAttentionButton;
    /**
     * May stay null, because the button's click handler checks it before calling.
     */
    private OnFanActionListener listener;

    public void setListener(OnFanActionListener listener) {
        this.listener = listener;
    }

    public FansAdapter(Activity activity, ArrayList<UserFanListBean.UserItemBean> users, boolean showAttentionButton) {
        super();
        this.users = users;
        this.activity = activity;
        this.showAttentionButton = showAttentionButton;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    public UserFanListBean.UserItemBean getUserItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so onItemClick works from positions only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated against the parent without being attached to it, and its child
        // views are looked up once here rather than on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.user_fan_item, parent, false);
            holder.nickname = (TextView) convertView.findViewById(ResourceIds.IdRes.user_nickname);
            holder.head = (ImageView) convertView.findViewById(ResourceIds.IdRes.user_head);
            holder.sexAgeLayout = (LinearLayout) convertView.findViewById(ResourceIds.IdRes.user_sex_age_layout);
            holder.sex = (ImageView) convertView.findViewById(ResourceIds.IdRes.user_sex);
            holder.age = (TextView) convertView.findViewById(ResourceIds.IdRes.user_age);
            holder.operate = (TextView) convertView.findViewById(ResourceIds.IdRes.operate);
            holder.signature = (TextView) convertView.findViewById(ResourceIds.IdRes.signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserFanListBean.UserItemBean bean = getUserItem(position);
        holder.nickname.setText(bean.getNickname());
        holder.signature.setText(bean.getSignature());
        ImageLoader.getInstance().displayImage(bean.getAvatar_small(), holder.head, AppConfig.avatarOptionsWithError);

        // Sex 1 and 2 show the layout and choose the icon and background; any other value hides
        // the sex and age badge.
        if (bean.getSex() == 1) {
            holder.sexAgeLayout.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(ResourceIds.DrawableRes.male_white);
            holder.sexAgeLayout.setBackgroundResource(ResourceIds.DrawableRes.fan_sex_bg_m);
            holder.age.setText(bean.getAge());
        } else if (bean.getSex() == 2) {
            holder.sexAgeLayout.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(ResourceIds.DrawableRes.female_white);
            holder.sexAgeLayout.setBackgroundResource(ResourceIds.DrawableRes.fan_sex_bg_w);
            holder.age.setText(bean.getAge());
        } else {
            holder.sexAgeLayout.setVisibility(View.GONE);
        }

        // The button shows only when this adapter allows it and the item has a non-empty state.
        // State "1" gets the attentioned style and no click action. Any other value gets the
        // attention style, wired to onAttentionClick.
        if (showAttentionButton && !TextUtils.isEmpty(bean.getState())) {
            // Text colors come from the theme attributes, with the t_1 or t_4 color resources as
            // fallback when the theme does not define them. The array is recycled after both
            // branches.
            TypedArray array = activity.obtainStyledAttributes(null, ResourceIds.StyleableRes.EvvenixTheme);
            holder.operate.setVisibility(View.VISIBLE);
            if (bean.getState().equals("1")) {
                holder.operate.setBackgroundResource(ResourceIds.DrawableRes.btn_white_selector);
                holder.operate.setText(activity.getString(ResourceIds.StringRes.attentioned));
                int color = array.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_1, activity.getResources().getColor(ResourceIds.ColorRes.t_1));
                holder.operate.setTextColor(color);
                holder.operate.setOnClickListener(null);
            } else {
                holder.operate.setBackgroundResource(ResourceIds.DrawableRes.btn_common_selector);
                holder.operate.setText(activity.getString(ResourceIds.StringRes.attention));
                int color = array.getColor(ResourceIds.StyleableRes.EvvenixTheme_t_4, activity.getResources().getColor(ResourceIds.ColorRes.t_4));
                holder.operate.setTextColor(color);
                // A recycled row keeps the click listener it was given earlier, so the "1" branch
                // clears it and a reused row does not report an attention click after its state
                // changes to "1".
                holder.operate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is captured as a final parameter of getView, so the click
                            // reports the index this row held when it was last bound. Binding the
                            // row again replaces the listener.
                            listener.onAttentionClick(position);
                        }
                    }
                });
            }
            array.recycle();
        } else {
            holder.operate.setVisibility(View.GONE);
        }
        // no follow button on the current user's own entry
        if (AppManager.getInstance().getListener().isLoggedIn() && AppManager.getInstance().getListener().getUserId().equals(bean.getUser_id())) {
            holder.operate.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Implemented by whoever owns the list. The positions it receives are indexes into users.
     */
    public interface OnFanActionListener {
        public void onAttentionClick(int position);

        public void onUnfollowClick(int position);
    }

    /**
     * Stored in each row's tag, so a reused convertView skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView nickname;
        public ImageView head;
        public LinearLayout sexAgeLayout;
        public ImageView sex;
        public TextView age;
        public TextView operate;
        public TextView signature;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions are shifted by one against the data
        if (position > 0 && position <= users.size()) {
            Bundle bundle = new Bundle();
            // The tapped user's id is passed to UserHomePageActivity under the "user_id" key.
            bundle.putString("user_id", getUserItem(position - 1).getUser_id());
            ActivityUtils.startActivity(activity, UserHomePageActivity.class, bundle, -1);
        }
    }
}
