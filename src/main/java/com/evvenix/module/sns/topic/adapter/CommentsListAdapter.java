/*
 * Renders each CommentBean of a topic's comment list as a row. A row shows the author's avatar,
 * name and relative publish time, an HTML body, the original-poster badge, like and reply counts,
 * the floor number and up to four reply previews. getView inflates or reuses a row with its
 * ViewHolder, then bindDataToView fills it and setListener wires its taps; initSecondComentView
 * fills the reply slots with the help of buildSecondCommet and the three listener factories. Every
 * user action goes to the CommentCallback given at construction, identified by row position and,
 * for replies, a reply index from 0 to 3. Because rows are recycled, each bind resets every
 * visibility and listener it touches instead of relying on a fresh layout.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.CommentTextBuilder;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.module.sns.topic.utils.HtmlUtils;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.lib.facewidget.FaceManager;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentsListAdapter extends AbstractCommentsAdapter {

    /**
     * Receives every tap, long press and delete request from all rows; the click handlers
     * dereference it directly, so it must be non-null before any row is tapped.
     */
    private CommentCallback mIitemClickListener;

    /**
     * The context is handed to the base adapter; the one callback is stored and shared by every
     * row this adapter produces.
     */
    public CommentsListAdapter(Context context, CommentCallback clickListener) {
        super(context);
        this.mIitemClickListener = clickListener;
    }

    /**
     * Uses the view-holder pattern: a new row's child views are looked up once and stored as its
     * tag, and a recycled convertView gives its holder back from the tag. Placeholder beans only
     * hide itemLayout and skip binding and listeners, so a recycled row keeps its old content
     * inside the hidden layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot must be false here, because an AdapterView adds each row itself and
            // throws if inflate tries to attach it to the parent.
            convertView = mInflater.inflate(SnsResources.LayoutRes.topic_detail_comment_item,
                    parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.user_avatar);
            holder.userName = (TextView) convertView.findViewById(SnsResources.IdRes.user_name);
            holder.updateTime = (TextView) convertView.findViewById(SnsResources.IdRes.update_time);
            holder.isFirstFloor = (TextView) convertView.findViewById(SnsResources.IdRes.is_first_floor);
            holder.imageFrameLayout = (FrameLayout) convertView.findViewById(SnsResources.IdRes.image_framelayout);
            holder.delButton = (ImageButton) convertView.findViewById(SnsResources.IdRes.topic_del);
            holder.upCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_up_count);
            holder.commentCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_comment_count);
            holder.userNameLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.user_name_layout);
            holder.moreImageContainer = (LinearLayout) convertView.findViewById(SnsResources.IdRes.more_image_layout_container);
            holder.itemLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.item_layout);
            holder.rootView = (LinearLayout) convertView.findViewById(SnsResources.IdRes.root_view);
            holder.floor = (TextView) convertView.findViewById(SnsResources.IdRes.floor);
            holder.header = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.header);
            holder.secondComments = (LinearLayout) convertView.findViewById(SnsResources.IdRes.second_comments);
            holder.secondCommentOne = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.second_comment_layout_one);
            holder.secondCommentTwo = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.second_comment_layout_two);
            holder.secondCommentThree = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.second_comment_layout_three);
            holder.secondCommentFour = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.second_comment_layout_four);
            holder.moreCommentsLayout = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.more_comments_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentBean bean = getList().get(position);
        if (bean.isEmptyView()) {
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            // Both layouts are made visible again because a recycled row may last have shown a
            // placeholder bean, whose itemLayout was hidden.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.rootView.setVisibility(View.VISIBLE);

            // Binding runs before setListener, so setListener's header long-press listener
            // replaces the one initSecondComentView installs; both forward the same call.
            bindDataToView(holder, bean, position);

            setListener(holder, bean, position);
        }

        return convertView;
    }

    /**
     * Listeners capture this row's bean and position as finals, so they are set again on every
     * bind; a recycled row would otherwise report the position it showed before. Avatar and name
     * area both open the author through onUserAvatarClick with the bean, while the reply count and
     * header open the comment through onCommentItemClick.
     */
    private void setListener(final ViewHolder holder, final CommentBean bean, final int position) {
        holder.upCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the like tap only shows the error and never reaches the
                // callback.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    NetworkUtil.showNetworkError(mContext);
                } else {
                    // The inherited animation plays only when the bean is not yet liked ("0"); an
                    // already liked comment still reaches onCommentUpClick, just without the
                    // animation.
                    if ("0".equals(bean.getIs_up())) {
                        holder.upCount.startAnimation(animation);
                    }
                    mIitemClickListener.onCommentUpClick(position);
                }
            }
        });

        holder.commentCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIitemClickListener.onCommentItemClick(position);
            }
        });

        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIitemClickListener.onUserAvatarClick(bean);
            }
        });

        holder.userNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIitemClickListener.onUserAvatarClick(bean);
            }
        });

        holder.delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIitemClickListener.onCommentDelClick(position);
            }
        });

        holder.header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIitemClickListener.onCommentItemClick(position);
            }
        });

        // Returning true consumes the long press, so no click follows the callback.
        holder.header.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIitemClickListener.onCommentItemLongClick(position);
                return true;
            }
        });
    }

    /**
     * Fills every view of a non-placeholder row from the bean. Order matters: the body container
     * is emptied before HtmlUtils rebuilds it, and clearSecondsComments hides all reply slots
     * before initSecondComentView shows the ones this bean needs.
     */
    private void bindDataToView(ViewHolder holder, final CommentBean bean, final int position) {
        // The avatar loads asynchronously with the shared avatar options and fades in through
        // FadeInImageListener.
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(), holder.avatar, AppConfig.avatarOptionsWithError, new FadeInImageListener());
        holder.userName.setText(bean.getUser_name());
        holder.updateTime.setText(DateUtil.formatRelativeTime(bean.getPublish_time()));

        String content = bean.getContent();

        // Cleared on every bind, including when content is empty, so a recycled row never shows
        // the previous comment's body views.
        holder.moreImageContainer.removeAllViews();

        if (!TextUtils.isEmpty(content)) {
            // Only the first top-level node of the parsed document goes to HtmlUtils.parserNode,
            // which fills the HtmlBeanGroup; if the document has no child nodes, the empty group
            // is still passed to iniHtmlUI.
            List<Node> nodes = Jsoup.parse(content).childNodes();
            HtmlBeanGroup bean1 = new HtmlBeanGroup();
            if (nodes.size() > 0) {
                Node node = nodes.get(0);
                bean1 = HtmlUtils.parserNode(node, bean1);
            }

            // iniHtmlUI builds the body views into moreImageContainer and is given the callback,
            // row position and bean along with the container.
            HtmlUtils.iniHtmlUI(bean1, holder.moreImageContainer, mContext, false, mIitemClickListener, position, bean);
        }

        // An Is_lz of "1" shows the original-poster badge; any other value, null included, hides
        // it, since equals is called on the literal.
        if ("1".equals(bean.getIs_lz())) {
            holder.isFirstFloor.setVisibility(View.VISIBLE);
        } else {
            holder.isFirstFloor.setVisibility(View.GONE);
        }

        // The row delete button shows for an admin, or for a logged-in user whose nickname equals
        // the comment's user_name string; every other case hides it.
        if (AppManager.getInstance().getListener().isAdmin()) {
            holder.delButton.setVisibility(View.VISIBLE);
        } else if (AppManager.getInstance().getListener().isLoggedIn()) {
            // hasUserInfo is checked first, so getUserInfo is dereferenced only when user info
            // exists.
            if (AppManager.getInstance().getListener().hasUserInfo() && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getUser_name()))
                holder.delButton.setVisibility(View.VISIBLE);
            else
                holder.delButton.setVisibility(View.GONE);
        } else {
            holder.delButton.setVisibility(View.GONE);
        }

        // A count of "0" leaves the label blank so only the icon shows; any other string is shown
        // as is, and a null one shows as empty text.
        if ("0".equals(bean.getGood_count())) {
            holder.upCount.setText("");
        } else {
            holder.upCount.setText(bean.getGood_count());
        }

        if ("0".equals(bean.getComment_count())) {
            holder.commentCount.setText("");
        } else {
            holder.commentCount.setText(bean.getComment_count());
        }

        // floor_num is a format string that receives getFloor as its single argument.
        holder.floor.setText(mContext.getString(SnsResources.StringRes.floor_num, bean.getFloor()));

        Resources r = mContext.getResources();
        final Drawable drawableUpP = r.getDrawable(SnsResources.DrawableRes.global_up_p);
        final Drawable drawableUpD = r.getDrawable(SnsResources.DrawableRes.global_up_d);
        // setCompoundDrawables draws each drawable with the bounds it already has, so the bounds
        // are set to the minimum size here; without them the icon would have zero size.
        drawableUpP.setBounds(0, 0, drawableUpP.getMinimumWidth(), drawableUpP.getMinimumHeight());
        drawableUpD.setBounds(0, 0, drawableUpD.getMinimumWidth(), drawableUpD.getMinimumHeight());

        //		handle upCount icon

        if ("0".equals(bean.getIs_up())) {
            holder.upCount.setCompoundDrawables(drawableUpD, null, null, null);
        } else if ("1".equals(bean.getIs_up())) {
            holder.upCount.setCompoundDrawables(drawableUpP, null, null, null);
        }

        // A missing or non-numeric comment_count makes parseInt throw; the exception is printed
        // and the count stays 0, which hides the more-replies row.
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(bean.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At most four replies are shown inline, so the label reports the rest: a count of 7 gives
        // 7 - 4 = 3 through the more_sencond_comments format, while counts of 4 or less hide the
        // row.
        if (commentCount > 4) {
            holder.moreCommentsLayout.setVisibility(View.VISIBLE);
            TextView moreComments = (TextView) holder.moreCommentsLayout.findViewById(SnsResources.IdRes.more_comments);
            String moreFormat = mContext.getString(SnsResources.StringRes.more_sencond_comments);
            moreComments.setText(String.format(moreFormat, (commentCount - 4)));
            TextView moreCommentsLabel = (TextView) holder.moreCommentsLayout.findViewById(SnsResources.IdRes.more_comments);
            moreCommentsLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mIitemClickListener.onSecondCommentDelClick(position, 5);
                }
            });
        } else {
            holder.moreCommentsLayout.setVisibility(View.GONE);
        }


        // A tap on the body container opens the comment, the same as a tap on the header.
        holder.moreImageContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentItemClick(position);
            }
        });

        // The reply container becomes visible only when the bean has replies; getComments must not
        // return null, because size() is called on it.
        clearSecondsComments(holder);
        if (bean.getComments().size() > 0) {
            holder.secondComments.setVisibility(View.VISIBLE);
        }
        initSecondComentView(holder, bean, position);
    }

    /**
     * Shows one slot per reply, up to four; each text comes from buildSecondCommet, passes through
     * FaceManager.parseFaces and gets a link movement method. Each slot's delete button follows
     * the row rule, matching the viewer's nickname against that reply's user_name. Slots past the
     * reply count stay hidden from clearSecondsComments. Example: two replies make slots one and
     * two visible with the texts at indexes 0 and 1, while slots three and four stay gone.
     */
    private void initSecondComentView(final ViewHolder holder, final CommentBean bean, final int position) {

        if (bean.getComments().size() > 0) {
            if (bean.getComments().size() == 1) {
                holder.secondCommentOne.setVisibility(View.VISIBLE);
                holder.secondCommentTwo.setVisibility(View.GONE);
                holder.secondCommentThree.setVisibility(View.GONE);
                TextView conentOne = (TextView) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_cone_conent);
                SpannableStringBuilder spanbuilder = buildSecondCommet(bean.getComments().get(0), position, 0);
                conentOne.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                // A TextView passes touches to clickable spans in its text only through a link
                // movement method; this one comes from LongClickLinkMovementMethod.
                conentOne.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                final ImageButton commentOneDel = (ImageButton) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_one_del);
                if (AppManager.getInstance().getListener().isAdmin()) {
                    commentOneDel.setVisibility(View.VISIBLE);
                } else {
                    if (AppManager.getInstance().getListener().isLoggedIn()) {
                        // getUserInfo is null-checked before its nickname is read; a logged-in
                        // user without user info sees no delete button on this reply.
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(0).getUser_name())) {
                            commentOneDel.setVisibility(View.VISIBLE);
                        } else {
                            commentOneDel.setVisibility(View.GONE);
                        }
                    } else {
                        commentOneDel.setVisibility(View.GONE);
                    }
                }
            } else if (bean.getComments().size() == 2) {
                holder.secondCommentOne.setVisibility(View.VISIBLE);
                holder.secondCommentTwo.setVisibility(View.VISIBLE);
                holder.secondCommentThree.setVisibility(View.GONE);
                TextView conentOne = (TextView) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_cone_conent);
                SpannableStringBuilder spanbuilder = buildSecondCommet(bean.getComments().get(0), position, 0);
                conentOne.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentOne.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentTwo = (TextView) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(1), position, 1);
                conentTwo.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentTwo.setMovementMethod(LongClickLinkMovementMethod.getInstance());

                final ImageButton commentOneDel = (ImageButton) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_one_del);
                final ImageButton commentTwoDel = (ImageButton) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_del);
                if (AppManager.getInstance().getListener().isAdmin()) {
                    commentOneDel.setVisibility(View.VISIBLE);
                    commentTwoDel.setVisibility(View.VISIBLE);
                } else {
                    if (AppManager.getInstance().getListener().isLoggedIn()) {
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(0).getUser_name())) {
                            commentOneDel.setVisibility(View.VISIBLE);
                        } else {
                            commentOneDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(1).getUser_name())) {
                            commentTwoDel.setVisibility(View.VISIBLE);
                        } else {
                            commentTwoDel.setVisibility(View.GONE);
                        }
                    } else {
                        commentOneDel.setVisibility(View.GONE);
                        commentTwoDel.setVisibility(View.GONE);
                    }
                }

            } else if (bean.getComments().size() == 3) {
                holder.secondCommentOne.setVisibility(View.VISIBLE);
                holder.secondCommentTwo.setVisibility(View.VISIBLE);
                holder.secondCommentThree.setVisibility(View.VISIBLE);
                TextView conentOne = (TextView) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_cone_conent);
                SpannableStringBuilder spanbuilder = buildSecondCommet(bean.getComments().get(0), position, 0);
                conentOne.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentOne.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentTwo = (TextView) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(1), position, 1);
                conentTwo.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentTwo.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentThree = (TextView) holder.secondCommentThree.findViewById(SnsResources.IdRes.comment_three_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(2), position, 2);
                conentThree.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentThree.setMovementMethod(LongClickLinkMovementMethod.getInstance());

                final ImageButton commentOneDel = (ImageButton) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_one_del);
                final ImageButton commentTwoDel = (ImageButton) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_del);
                final ImageButton commentThreeDel = (ImageButton) holder.secondCommentThree.findViewById(SnsResources.IdRes.comment_three_del);
                if (AppManager.getInstance().getListener().isAdmin()) {
                    commentOneDel.setVisibility(View.VISIBLE);
                    commentTwoDel.setVisibility(View.VISIBLE);
                    commentThreeDel.setVisibility(View.VISIBLE);
                } else {
                    if (AppManager.getInstance().getListener().isLoggedIn()) {
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(0).getUser_name())) {
                            commentOneDel.setVisibility(View.VISIBLE);
                        } else {
                            commentOneDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(1).getUser_name())) {
                            commentTwoDel.setVisibility(View.VISIBLE);
                        } else {
                            commentTwoDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(2).getUser_name())) {
                            commentThreeDel.setVisibility(View.VISIBLE);
                        } else {
                            commentThreeDel.setVisibility(View.GONE);
                        }
                    } else {
                        commentOneDel.setVisibility(View.GONE);
                        commentTwoDel.setVisibility(View.GONE);
                        commentThreeDel.setVisibility(View.GONE);
                    }
                }
            } else if (bean.getComments().size() >= 4) {
                // Only indexes 0 to 3 are read, so replies past the fourth are not shown here;
                // bindDataToView's count label covers the remainder.
                holder.secondCommentOne.setVisibility(View.VISIBLE);
                holder.secondCommentTwo.setVisibility(View.VISIBLE);
                holder.secondCommentThree.setVisibility(View.VISIBLE);
                holder.secondCommentFour.setVisibility(View.VISIBLE);
                TextView conentOne = (TextView) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_cone_conent);
                SpannableStringBuilder spanbuilder = buildSecondCommet(bean.getComments().get(0), position, 0);
                conentOne.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentOne.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentTwo = (TextView) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(1), position, 1);
                conentTwo.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentTwo.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentThree = (TextView) holder.secondCommentThree.findViewById(SnsResources.IdRes.comment_three_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(2), position, 2);
                conentThree.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));
                conentThree.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView conentFour = (TextView) holder.secondCommentFour.findViewById(SnsResources.IdRes.comment_four_conent);
                spanbuilder = buildSecondCommet(bean.getComments().get(3), position, 3);
                conentFour.setText(FaceManager.getInstance().parseFaces(mContext, spanbuilder));

                conentFour.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                final ImageButton commentOneDel = (ImageButton) holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_one_del);
                final ImageButton commentTwoDel = (ImageButton) holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_del);
                final ImageButton commentThreeDel = (ImageButton) holder.secondCommentThree.findViewById(SnsResources.IdRes.comment_three_del);
                final ImageButton commentFourDel = (ImageButton) holder.secondCommentFour.findViewById(SnsResources.IdRes.comment_four_del);
                if (AppManager.getInstance().getListener().isAdmin()) {
                    commentOneDel.setVisibility(View.VISIBLE);
                    commentTwoDel.setVisibility(View.VISIBLE);
                    commentThreeDel.setVisibility(View.VISIBLE);
                    commentFourDel.setVisibility(View.VISIBLE);
                } else {
                    if (AppManager.getInstance().getListener().isLoggedIn()) {
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(0).getUser_name())) {
                            commentOneDel.setVisibility(View.VISIBLE);
                        } else {
                            commentOneDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(1).getUser_name())) {
                            commentTwoDel.setVisibility(View.VISIBLE);
                        } else {
                            commentTwoDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(2).getUser_name())) {
                            commentThreeDel.setVisibility(View.VISIBLE);
                        } else {
                            commentThreeDel.setVisibility(View.GONE);
                        }
                        if (AppManager.getInstance().getListener().getUserInfo() != null && AppManager.getInstance().getListener().getUserInfo().getNickName().equals(bean.getComments().get(3).getUser_name())) {
                            commentFourDel.setVisibility(View.VISIBLE);
                        } else {
                            commentFourDel.setVisibility(View.GONE);
                        }
                    } else {
                        commentOneDel.setVisibility(View.GONE);
                        commentTwoDel.setVisibility(View.GONE);
                        commentThreeDel.setVisibility(View.GONE);
                        commentFourDel.setVisibility(View.GONE);
                    }
                }
            }

            // Listeners go on all four slots whatever the reply count; slots set to GONE get no
            // touch events, so only visible ones can fire. Each listener captures the row position
            // and the slot's fixed index from 0 to 3.
            holder.secondCommentOne.findViewById(SnsResources.IdRes.comment_one_del).setOnClickListener(secondTextDelOnClickListener(position, 0));
            holder.secondCommentOne.setOnLongClickListener(secondTextOnLongClickListener(position, 0));
            holder.secondCommentOne.setOnClickListener(secondTextOnClickListener(position, 0));

            holder.secondCommentTwo.findViewById(SnsResources.IdRes.comment_two_del).setOnClickListener(secondTextDelOnClickListener(position, 1));
            holder.secondCommentTwo.setOnLongClickListener(secondTextOnLongClickListener(position, 1));
            holder.secondCommentTwo.setOnClickListener(secondTextOnClickListener(position, 1));

            holder.secondCommentThree.findViewById(SnsResources.IdRes.comment_three_del).setOnClickListener(secondTextDelOnClickListener(position, 2));
            holder.secondCommentThree.setOnLongClickListener(secondTextOnLongClickListener(position, 2));
            holder.secondCommentThree.setOnClickListener(secondTextOnClickListener(position, 2));

            holder.secondCommentFour.findViewById(SnsResources.IdRes.comment_four_del).setOnClickListener(secondTextDelOnClickListener(position, 3));
            holder.secondCommentFour.setOnLongClickListener(secondTextOnLongClickListener(position, 3));
            holder.secondCommentFour.setOnClickListener(secondTextOnClickListener(position, 3));

            // Registers the header long press with the same callback as setListener, which runs
            // after this method and replaces this listener.
            holder.header.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mIitemClickListener.onCommentItemLongClick(position);
                    return true;
                }
            });
        }
    }

    /**
     * Passes the reply bean, the row position, the reply index and the callback through to
     * CommentTextBuilder, which builds the styled reply text.
     */
    private SpannableStringBuilder buildSecondCommet(CommentBean bean, int position, int secondCommentPosition) {

        return CommentTextBuilder.buildCommentSpannable(mContext, bean, position, secondCommentPosition, mIitemClickListener);
    }

    /**
     * Builds the body-tap listener for one reply slot; position and index are captured as finals,
     * so each slot reports its own pair.
     */
    private View.OnClickListener secondTextOnClickListener(final int position, final int secondCommentPosition) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                mIitemClickListener.onSecondCommentItemClick(position, secondCommentPosition);
            }
        };
    }

    /**
     * Builds the delete-button listener for one reply slot, reporting the row position and the
     * slot's index.
     */
    private View.OnClickListener secondTextDelOnClickListener(final int position, final int secondCommentPosition) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                mIitemClickListener.onSecondCommentDelClick(position, secondCommentPosition);
            }
        };
    }

    /**
     * Returns a long-press listener for one reply slot. Returning true consumes the long press
     * after the callback.
     */
    private View.OnLongClickListener secondTextOnLongClickListener(final int position, final int secondCommentPosition) {

        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mIitemClickListener.onSecondCommentLongClick(position, secondCommentPosition);
                return true;
            }
        };
    }

    /**
     * Hides the reply container and all four slots so a recycled row starts with none;
     * initSecondComentView then shows only the ones the bean needs.
     */
    private void clearSecondsComments(ViewHolder holder) {

        holder.secondComments.setVisibility(View.GONE);
        holder.secondCommentOne.setVisibility(View.GONE);
        holder.secondCommentTwo.setVisibility(View.GONE);
        holder.secondCommentThree.setVisibility(View.GONE);
        holder.secondCommentFour.setVisibility(View.GONE);
    }

    /**
     * Holds the child views of one inflated row, looked up once and kept as the row's tag so
     * recycled rows skip findViewById.
     */
    private static class ViewHolder {
        CircleImageView avatar; //头像
        TextView userName; //用户名
        TextView updateTime; //更新时间
        TextView isFirstFloor; //是否楼主
        TextView extraText; //评论具体内容
        LinearLayout itemLayout; //评论一层评论的根布局
        ImageButton delButton; //删除按钮
        FrameLayout imageFrameLayout; //图片展示layout
        TextView upCount; //点赞数量
        TextView commentCount; //评论数量
        LinearLayout userNameLayout; //头像和名字布局
        LinearLayout rootView; //最大一层布局
        LinearLayout moreImageContainer; //具体内容所在布局，图文移动都在其中
        TextView floor; //楼层
        RelativeLayout header; //评论头部

        LinearLayout secondComments; //二级评论整个布局
        RelativeLayout secondCommentOne; //二级评论第一条
        RelativeLayout secondCommentTwo; //二级评论第二条
        RelativeLayout secondCommentThree; //二级评论第三条
        RelativeLayout secondCommentFour; //二级评论第四条
        RelativeLayout moreCommentsLayout; //查看更多评论按钮
    }
}
