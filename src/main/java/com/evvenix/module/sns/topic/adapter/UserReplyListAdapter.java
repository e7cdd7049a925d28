/*
 * Binds a list of UserReplyItemBean replies to reusable user_reply_item rows for an Android list.
 * getView fills each row with the avatar, user name, floor, relative time, emoticon-parsed reply
 * text and topic title. When the reply answers an earlier post, the row also shows a quoted line
 * with that post's author and content, taken from CommentBean. Each bind attaches new click
 * listeners: the avatar and name open the user's page through the app router, and the title opens
 * a news or topic detail screen. All navigation casts the stored context to Activity.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.app.AppManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean.UserReplyItemBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.facewidget.FaceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserReplyListAdapter extends BaseAdapter {

    /**
     * Cast to Activity in both click listeners and passed to the emoticon parser, so the adapter
     * must be built with an Activity context.
     */
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Held by reference, not copied. getView casts every element to UserReplyItemBean, so any
     * other element type throws ClassCastException on bind.
     */
    private final List mList;

    public UserReplyListAdapter(Context context, List list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Reuses a recycled row when one is passed; otherwise inflates user_reply_item with no
        // parent, so the layout root's own layout params are not applied.
        if (view == null) {
            view = mInflater.inflate(SnsResources.LayoutRes.user_reply_item, null);
        }
        final UserReplyItemBean bean;
        final TextView userName = (TextView) ViewFinder.findCachedView(view, IdRes.user_name);//用户名
        TextView userFloor = (TextView) ViewFinder.findCachedView(view, IdRes.user_floor);//楼层
        TextView updateTime = (TextView) ViewFinder.findCachedView(view, IdRes.update_time);//回复时间
        final TextView replyContent = (TextView) ViewFinder.findCachedView(view, IdRes
                .reply_content);//回复内容
        TextView replyToContent = (TextView) ViewFinder.findCachedView(view, IdRes
                .reply_to_content);//被回复内容
        TextView topicTitle = (TextView) ViewFinder.findCachedView(view, IdRes.topic_title);//原文标题
        ImageView userAvatar = (ImageView) ViewFinder.findCachedView(view, IdRes.user_avatar);//用户头像
        // Each setting below writes both outcomes (visible and gone, or a fresh text) because a
        // recycled row still carries the previous item's state.
        bean = (UserReplyItemBean) mList.get(i);
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(), userAvatar, AppConfig.avatarOptionsWithError);
        userAvatar.setOnClickListener(clickToUserHome(bean));
        userName.setOnClickListener(clickToUserHome(bean));
        userName.setText(bean.getUser_name());
        // topic_type and topic_status must be non-null, since equals is called on them directly.
        // Type "2" hides the floor; any other type shows it, so floor "5" reads "第5楼".
        if (bean.getTopic_type().equals("2")) {
            userFloor.setVisibility(View.GONE);
        } else {
            userFloor.setVisibility(View.VISIBLE);
            userFloor.setText("第" + bean.getFloor() + "楼");
        }
        // Any exception from formatting create_time leaves the time blank rather than failing the
        // whole row.
        try {
            updateTime.setText(DateUtil.formatRelativeTime(bean.getCreate_time()));
        } catch (Exception e) {
            updateTime.setText("");
        }
        final SpannableStringBuilder builder2 = FaceManager.getInstance().parseFaceText(mContext, bean
                .getContent());
        replyContent.setText(builder2);

        // Status "1" prefixes the title with "原文: ", and the same status gates navigation in
        // clickToTopicContent.
        if (bean.getTopic_status().equals("1")) {
            topicTitle.setText("原文: " + bean.getTopic_title());
        } else {
            topicTitle.setText(bean.getTopic_title());
        }

        topicTitle.setOnClickListener(clickToTopicContent(bean));

        // 父层回复内容
        final CommentBean parentPost = bean.getParent_post();
        // The quote line is hidden when there is no parent post. Otherwise to_post, when present,
        // is quoted in place of parent_post, and parent_post is only tested for null.
        if (parentPost == null) {
            replyToContent.setVisibility(View.GONE);
        } else {
            replyToContent.setVisibility(View.VISIBLE);
            final CommentBean toPost = bean.getTo_post();
            if (toPost == null) {
                // Because + binds tighter than ?:, a null name gives no prefix at all, while a
                // name "Tom" gives "Tom：" followed by the face-parsed content. Null content is
                // turned into an empty string before parsing.
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(parentPost
                        .getUser_name() == null ? "" : parentPost.getUser_name() + "：");
                textBuilder.append(FaceManager.getInstance().parseFaceText(mContext,
                        parentPost.getContent() == null ? "" : parentPost.getContent()));
                replyToContent.setText(textBuilder);
            } else {
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(toPost
                        .getUser_name() == null ? "" : toPost.getUser_name() + "：");
                textBuilder.append(FaceManager.getInstance().parseFaceText(mContext,
                        toPost.getContent() == null ? "" : toPost.getContent()));
                replyToContent.setText(textBuilder);
            }
        }
        return view;
    }

    /**
     * Creates a fresh listener on every bind that captures that row's bean, so a recycled row
     * opens the current item's user. It passes user_id in a Bundle to the app router together with
     * page code 1.
     */
    private View.OnClickListener clickToUserHome(final UserReplyItemBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", bean.getUser_id());
                AppManager.getInstance().getRouter().startPage((Activity) mContext,
                        1, bundle);
            }
        };
    }

    /**
     * The click does nothing unless topic_status is "1". Type "2" opens NewsDetailActivity with
     * topic_id as an Intent extra; any other type opens TopicDetailActivity with topic_id in an
     * extras Bundle.
     */
    private View.OnClickListener clickToTopicContent(final UserReplyItemBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 原文为显示状态时才能跳到原文
                if (bean.getTopic_status().equals("1")) {
                    if (bean.getTopic_type().equals("2")) {
                        // 新闻
                        Intent intent = new Intent((Activity) mContext, NewsDetailActivity.class);
                        intent.putExtra("topic_id", bean.getTopic_id());
                        ActivityUtils.startActivity((Activity) mContext, intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_id", bean.getTopic_id());
                        ActivityUtils.startActivityWithExtras((Activity) mContext, TopicDetailActivity.class, bundle);
                    }
                }
            }
        };
    }
}
