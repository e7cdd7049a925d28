/*
 * Builds the header view of a news detail screen from a topic content bean: it inflates the
 * layout, fills in the title, author and relative publish time, and colours part of a video source
 * label. It wires three share buttons to a shared-host object that can be attached after
 * construction, because the click listener reads it only at click time. Once the constructor has
 * run init, callers may reveal and fill the recommendation list with updateRecommends and show the
 * hot comments title with updateHotCommentsTitle; both rely on views that init finds.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.ui.BaseActivity;

import java.util.List;

public class NewsContent extends ContentDetail {

    private LinearLayout mRecommends;
    private View mRecommendsDivider;
    private LinearLayout mHotCommentsTitle;
    private DefaultShareHost mShareManager;
    /**
     * One listener serves all three share buttons and picks the action by view id. A click with no
     * share host set, or with no network, does nothing.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs before the availability check, so it runs even when the share is then
            // abandoned.
            NetworkUtil.checkNetwork(mActivity);
            if (mShareManager == null || !NetworkUtil.isNetworkAvailable(mActivity)) {
                return;
            }
            int id = v.getId();
            if (id == SnsResources.IdRes.weibo_share) {
                mShareManager.shareTo(ShareEnum.PlatformType.SINA_WEIBO);
            } else if (id == SnsResources.IdRes.wechat_share) {
                mShareManager.shareTo(ShareEnum.PlatformType.WX_MOMENTS);
            } else if (id == SnsResources.IdRes.more_share) {
                mShareManager.showMenu();
            }
        }
    };

    public void setShareManager(DefaultShareHost shareManager) {
        this.mShareManager = shareManager;
    }

    /**
     * Stores the inputs in inherited fields before init, because init reads them.
     */
    public NewsContent(BaseActivity activity, TopicContentBean topicContentBean,
            VideoListener videoListener) {
        mActivity = activity;
        mTopicContentBean = topicContentBean;
        mTopicContentListener = videoListener;
        init();

    }

    private void init() {
        // With a null bean no views are built, so mRootView and the recommendation views stay
        // unset.
        if (mTopicContentBean == null) {
            return;
        }
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                SnsResources.LayoutRes.news_detail_header, null);
        TextView title = (TextView) mRootView.findViewById(SnsResources.IdRes.title);
        TextView author = (TextView) mRootView.findViewById(SnsResources.IdRes.author);
        TextView time = (TextView) mRootView.findViewById(SnsResources.IdRes.publish_time);
        title.setText(mTopicContentBean.getData().getTitle());
        author.setText(mActivity.getString(SnsResources.StringRes.author)
                + mTopicContentBean.getData().getAuthor());
        time.setText(DateUtil.formatRelativeTime(mTopicContentBean.getData()
                .getPublish_time()));

        mVideoSrc = (TextView)mRootView.findViewById(SnsResources.IdRes.video_src);
        String video_src = mActivity.getString(SnsResources.StringRes.video_src);
        String aipai = mActivity.getString(SnsResources.StringRes.aipai);
        // Reads the theme colour once and recycles the TypedArray straight away, since only the
        // int is kept.
        TypedArray typedArray = mActivity.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        int color = typedArray.getColor(SnsResources.StyleableRes.EvvenixTheme_t_5, SnsResources.ColorRes.t_5);
        typedArray.recycle();
        SpannableString spannableString = new SpannableString(video_src + aipai);
        // The span starts at the end of the first string, so only the appended part is coloured:
        // with lengths 5 and 3, characters 5 to 7 take the colour.
        spannableString.setSpan(new ForegroundColorSpan(color), video_src.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mVideoSrc.setText(spannableString);
        TextView share = (TextView) mRootView.findViewById(SnsResources.IdRes.weibo_share);
        share.setOnClickListener(mShareListener);
        share = (TextView) mRootView.findViewById(SnsResources.IdRes.wechat_share);
        share.setOnClickListener(mShareListener);
        share = (TextView) mRootView.findViewById(SnsResources.IdRes.more_share);
        share.setOnClickListener(mShareListener);

        mRecommends = (LinearLayout) mRootView.findViewById(SnsResources.IdRes.recommends);
        mRecommendsDivider = mRootView.findViewById(SnsResources.IdRes.recommendsDivider);
        mHotCommentsTitle = (LinearLayout) mRootView.findViewById(SnsResources.IdRes.hot_comment_title);

        // Runs after all the header views have been looked up and the share buttons wired.
        addAipaiTag();
        initWebView();

    }

    /**
     * Does nothing for a null or empty list. Otherwise it shows the block and its divider and
     * appends one item per topic. Earlier items are not removed, so a second call adds to the
     * list.
     */
    public void updateRecommends(List<TopicBean> topics) {

        if (topics == null || topics.isEmpty()) {
            return;
        }
        mRecommends.setVisibility(View.VISIBLE);
        mRecommendsDivider.setVisibility(View.VISIBLE);
        for (TopicBean topicBean : topics) {
            buildRecommendItem(topicBean);
        }
    }

    public void updateHotCommentsTitle() {

        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates against mRecommends with attachToRoot false, so the item gets the parent's layout
     * params but is added only by the addView call at the end. Null topics are skipped.
     */
    private void buildRecommendItem(final TopicBean topicBean) {
        if (topicBean == null) {
            return;
        }
        TextView view = (TextView) mActivity.getLayoutInflater().inflate(
                SnsResources.LayoutRes.news_recommend_item, mRecommends, false);
        view.setText(topicBean.getTitle());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A type of "2" opens the news detail screen, and any other type, null included,
                // opens the topic detail screen. Both pass the id as "topic_id".
                if ("2".equals(topicBean.getType())) {
                    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                    intent.putExtra("topic_id", topicBean.getId());
                    ActivityUtils.startActivity(mActivity, intent);
                } else {
                    Intent intent = new Intent(mActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicBean.getId());
                    ActivityUtils.startActivity(mActivity, intent);
                }

            }
        });

        mRecommends.addView(view);
    }
}
