/*
 * Builds the header view for a topic detail screen from a TopicContentBean. The constructor stores
 * the activity, bean and VideoListener in inherited fields and at once calls initHeader.
 * initHeader inflates the layout, fills in the author's avatar, name, publish time and title, and
 * wires profile navigation and a confirm-before-delete dialog. It then finishes with addAipaiTag
 * and initWebView. After construction the owner switches the empty-comments placeholder with
 * showCommentEmpty and hideCommentEmpty.
 */
package com.evvenix.module.sns.topic.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicDetailHeader extends ContentDetail {

    public TopicDetailHeader(BaseActivity mActivity, TopicContentBean mTopicContentBean, VideoListener mTopicContentListener) {
        // The three fields are assigned before initHeader runs because it reads all of them, and
        // the click listeners it installs keep reading the bean later.
        this.mActivity = mActivity;
        this.mTopicContentBean = mTopicContentBean;
        this.mTopicContentListener = mTopicContentListener;
        initHeader();
    }

    @Override
    protected void initHeader() {
        // With a null bean nothing is inflated and mRootView and mCommentEmptyLayout are not
        // assigned here, so the show and hide methods below expect a non-null bean at
        // construction.
        if (null == mTopicContentBean) {
            return;
        }
        // Inflated without a parent, so no parent layout params are applied and the caller must
        // attach mRootView itself.
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(SnsResources.LayoutRes.topic_detail_header, null);
        mCommentEmptyLayout = (RelativeLayout) mRootView.findViewById(SnsResources.IdRes.comments_empty_layout);
        mVideoSrc = (TextView) mRootView.findViewById(SnsResources.IdRes.topic_video_src);

        final CircleImageView avatar = (CircleImageView) mRootView.findViewById(SnsResources.IdRes.user_avatar);
        TextView userName = (TextView) mRootView.findViewById(SnsResources.IdRes.user_name);
        TextView updateTime = (TextView) mRootView.findViewById(SnsResources.IdRes.update_time);
        TextView titile = (TextView) mRootView.findViewById(SnsResources.IdRes.topic_titile);
        TextView isFirst = (TextView) mRootView.findViewById(SnsResources.IdRes.is_first_floor);
        ImageButton btnDel = (ImageButton) mRootView.findViewById(SnsResources.IdRes.topic_del);
        // The avatar and the name row both open routed page 1 with the author's user_id, which is
        // read from the bean at click time, not at setup.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mTopicContentBean.getData().getUser_id());
                AppManager.getInstance().getRouter().startPage(mActivity, 1, bundle);
            }
        });
        mRootView.findViewById(SnsResources.IdRes.user_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mTopicContentBean.getData().getUser_id());
                AppManager.getInstance().getRouter().startPage(mActivity, 1, bundle);
            }
        });
        // Loading is asynchronous through the shared ImageLoader, using the app's avatar display
        // options and a fade-in once the image arrives.
        ImageLoader.getInstance().displayImage(mTopicContentBean.getData().getAvatar_url(), avatar, AppConfig.avatarOptions, new FadeInImageListener());
        userName.setText(mTopicContentBean.getData().getUser_name());
        updateTime.setText(DateUtil.formatTime(mTopicContentBean
                .getData().getPublish_time()));
        titile.setText(mTopicContentBean.getData().getTitle());

        // The delete button is shown to privileged users and to the author of the topic.
        if (AppManager.getInstance().getUserHelper().isAdmin()) {
            btnDel.setVisibility(View.VISIBLE);
        } else {
            if (AppManager.getInstance().getUserHelper().isLogin()) {
                // Authorship is decided by comparing the logged-in user's nickname with the
                // topic's user_name string. hasUserInfo is checked first, so getUserInfo is only
                // dereferenced when user info exists.
                if (AppManager.getInstance().getUserHelper().hasUserInfo() && AppManager.getInstance().getUserHelper().getUserInfo().getNickName().equals(mTopicContentBean.getData().getUser_name())) {
                    btnDel.setVisibility(View.VISIBLE);
                } else {
                    btnDel.setVisibility(View.GONE);
                }
            } else
                btnDel.setVisibility(View.GONE);
        }

        // The button only asks for confirmation. The header itself is registered as the dialog
        // listener, and request code 1002 is what tells this dialog's result apart.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SimpleDialogFragment.Builder builder = SimpleDialogFragment
                        .createBuilder(mActivity, mActivity.getSupportFragmentManager());


                builder
                        .setTitle(SnsResources.StringRes.dialog_tip_title)
                        .setMessage(SnsResources.StringRes.del_topic)
                        .setPositiveButtonText(SnsResources.StringRes.positive_del)
                        .setNegativeButtonText(SnsResources.StringRes.negative_button)
                        .setRequestCode(1002)
                        .setTag("");
                // The fragment is built before show so the listener can be attached first.
                SimpleDialogFragment fragment = builder.build();
                fragment.setDialogListener(TopicDetailHeader.this);
                builder.show(fragment);


            }
        });
        addAipaiTag();
        initWebView();
    }

    public void showCommentEmpty() {
        // Shows the placeholder shown when the topic has no comments; hideCommentEmpty removes it
        // from layout with GONE.
        mCommentEmptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideCommentEmpty() {
        mCommentEmptyLayout.setVisibility(View.GONE);
    }

}
