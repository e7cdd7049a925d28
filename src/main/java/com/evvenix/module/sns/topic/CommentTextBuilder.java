/*
 * Builds the styled one-line text for a comment. It first joins the author, optional first-floor
 * badge text, optional reply target, content and relative time into a plain string. It then moves
 * a running offset through that string in the same order to attach click, color and image spans.
 * The offsets are hard-coded to the widths of the literal pieces appended, so the two halves must
 * change together. Name clicks open a user page through the app router, and clicks or long clicks
 * on the content and time go to whichever callback type was passed in.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.evvenix.app.AppManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.module.sns.topic.listener.CommentItemListener;
import com.evvenix.module.sns.topic.widget.NoLineClickSpan;
import com.evvenix.module.sns.topic.widget.NoLineLongClickSpan;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.StringUtil;

/**
 * <p/>Description:构造评论字符串<p>
 */
public class CommentTextBuilder {

    /**
     * 评论
     *
     * @param context
     * @param bean
     * @param callback 监听范型可以是CommentCallback或者CommentItemListener
     */
    public static SpannableStringBuilder buildCommentSpannable(Context context, CommentBean bean, int position, int subPosition, Object callback) {
        // The span pass relies on fixed widths: " 楼主 " and " 回复 " are 4 characters each, the reply
        // target is followed by one space, and the time is preceded by a space plus the
        // left-to-right override character U+202D.
        StringBuilder sb = new StringBuilder();
        sb.append(bean.getUser_name());
        if ("1".equals(bean.getIs_lz())) {
            sb.append(" 楼主 ");
        }
        if (!StringUtil.isEmpty(bean.getTo_user_name())) {
            sb.append(" 回复 ");
            sb.append(bean.getTo_user_name() + " ");
        }
        if ("1".equals(bean.getTo_user_is_first_floor())) {
            sb.append(" 楼主 ");
        }
        String time = DateUtil.formatRelativeTime(bean.getPublish_time());
        // Html.fromHtml strips markup so span lengths match the visible characters; trimming makes
        // whitespace-only content count as empty, and empty content is skipped.
        String content = Html.fromHtml(bean.getContent()).toString().trim();
        if (!StringUtil.isEmpty(content)) {
            sb.append(":" + content);
        }
        if (!StringUtil.isEmpty(time)) {
            sb.append(" \u202d" + time);
        }
        int start = 0;
        // Each color comes from the current theme attribute, falling back to a fixed color
        // resource when the theme lacks it; the TypedArray is recycled once all three are read.
        TypedArray mStyleable = context.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        int user_color = mStyleable.getColor(SnsResources.StyleableRes.EvvenixTheme_t_5, context.getResources().getColor(SnsResources.ColorRes.t_5));
        int content_color = mStyleable.getColor(SnsResources.StyleableRes.EvvenixTheme_t_6, context.getResources().getColor(SnsResources.ColorRes.t_6));
        int time_color = mStyleable.getColor(SnsResources.StyleableRes.EvvenixTheme_t_2, context.getResources().getColor(SnsResources.ColorRes.t_2));
        mStyleable.recycle();
        SpannableStringBuilder sp = new SpannableStringBuilder(sb.toString());
        // Trace for author "Ann" (first floor) replying to "Bob" with content "hi" and time "1m":
        // the text is "Ann 楼主  回复 Bob :hi " + U+202D + "1m" (22 chars), giving name 0–3, badge
        // 4–6, Bob 11–14, content 15–20 and time 20–22. Any exception while placing spans is only
        // printed, and the builder is returned with the spans set up to that point.
        try {
            if (!StringUtil.isEmpty(bean.getUser_name())) {
                start += bean.getUser_name().length();
                final String userid = bean.getUser_id();
                final View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userid);
                        // The context is cast to Activity only when the name is clicked, so
                        // callers must pass an Activity context.
                        AppManager.getInstance().getRouter().startPage((Activity) context, 1, bundle);
                    }
                };
                sp.setSpan(new NoLineClickSpan(bean.getUser_name(), listener, context), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(user_color), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if ("1".equals(bean.getIs_lz())) {
                Drawable drawable = context.getResources().getDrawable(SnsResources.DrawableRes.bg_comment_first_floor);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                // Only the two characters inside " 楼主 " (start+1 to start+3) are drawn as the
                // badge, which leaves the spaces as padding; start then skips all 4 characters.
                sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start + 1, start + 3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start += 4;
            }

            if (!StringUtil.isEmpty(bean.getTo_user_name())) {
                // Skips the 4-character " 回复 " so start lands on the first character of the
                // target's name.
                start += 4;
                final String userid = bean.getTo_user_id();
                final View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userid);
                        AppManager.getInstance().getRouter().startPage((Activity) context, 1, bundle);
                    }
                };
                sp.setSpan(new NoLineClickSpan(bean.getTo_user_name(), listener, context), start, start + bean.getTo_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(user_color), start, start + bean.getTo_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The +1 skips the space appended after the target's name.
                start += bean.getTo_user_name().length() + 1;
            }
            if ("1".equals(bean.getTo_user_is_first_floor())) {
                Drawable drawable = context.getResources().getDrawable(SnsResources.DrawableRes.bg_comment_first_floor);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start + 1, start + 3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = start + 4;
            }

            if (!StringUtil.isEmpty(content)) {
                // The span covers content.length() + 3 characters: the leading colon, the content,
                // and the space plus U+202D that come before the time, so start then lands exactly
                // on the time text.
                sp.setSpan(new NoLineLongClickSpan(content, createItemClickListener(position, subPosition, callback), createItemLongClickListener(position, subPosition, callback), context), start, start + content.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(content_color), start, start + content.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = start + content.length() + 3;
            }
            // The bound check keeps the time span inside the text if the earlier offsets do not
            // line up with the string.
            if (!StringUtil.isEmpty(time) && (start + time.length()) <= sp.length()) {
                sp.setSpan(new NoLineLongClickSpan(time, createItemClickListener(position, subPosition, callback), createItemLongClickListener(position, subPosition, callback), context), start, start + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(time_color), start, start + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sp;
    }

    /**
     * Dispatches on the runtime type of callback: a CommentCallback gets both positions as a
     * second-level comment click, a CommentItemListener gets only position, and any other value,
     * including null, makes the click do nothing.
     */
    private static View.OnClickListener createItemClickListener(final int position, final int subPosition, final Object callback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback instanceof CommentCallback) {
                    ((CommentCallback) callback).onSecondCommentItemClick(position, subPosition);
                } else if (callback instanceof CommentItemListener) {
                    ((CommentItemListener) callback).onCommentItemClick(position);
                }
            }
        };
    }

    /**
     * Uses the same dispatch as the click listener and always returns true, so the long click is
     * consumed even when callback matches neither type.
     */
    private static View.OnLongClickListener createItemLongClickListener(final int position, final int subPosition, final Object callback) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback instanceof CommentCallback) {
                    ((CommentCallback) callback).onSecondCommentLongClick(position, subPosition);
                } else if (callback instanceof CommentItemListener) {
                    ((CommentItemListener) callback).onCommentItemLongClick(position);
                }
                return true;
            }
        };
    }

}
