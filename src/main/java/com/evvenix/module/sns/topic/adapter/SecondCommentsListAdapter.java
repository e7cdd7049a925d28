/*
 * Backs the reply list for a comment, keeping it non-empty by inserting a placeholder bean whose
 * emptyView flag makes getView hide the row. setDataList and removeItem add that placeholder when
 * the list would otherwise be empty, and addDataList merges new replies while skipping ids already
 * present. Each visible row gets its text from CommentTextBuilder, formatted by FaceManager, plus
 * delete and long-press handlers that report the row position to the CommentItemListener. Whether
 * the delete button appears follows the permissions and login state reported by AppManager's
 * listener.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.CommentTextBuilder;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.listener.CommentItemListener;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.lib.facewidget.FaceManager;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表适配器
 */
public class SecondCommentsListAdapter extends AbstractAppListAdapter<CommentBean> {
    /**
     * Receives delete and long-press callbacks by row position and is also handed to
     * CommentTextBuilder.
     */
    private CommentItemListener mIitemClickListener;

    public SecondCommentsListAdapter(Context context, CommentItemListener iitemClickListener) {
        super(context, new ArrayList<CommentBean>());
        this.mIitemClickListener = iitemClickListener;
    }

    /**
     * An empty or null input leaves exactly one placeholder, so getCount is never 0 after this
     * call. A non-null list is kept as is and gets the placeholder added to it, so it must be
     * mutable.
     */
    public void setDataList(List<CommentBean> bean) {
        if (bean != null) {
            this.items = bean;
            if (this.items.isEmpty()) {
                addFadeItem();
            }
        } else {
            this.items = new ArrayList<CommentBean>();
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Skips each incoming reply whose id matches one already in the list; setting item to null
     * only marks the skip and does not touch the input list. For example existing ids a, b and
     * incoming b, c, c append a single c, because the second c matches the first once it has been
     * added.
     */
    public void addDataList(List<CommentBean> list) {
        if (list != null) {
            for (CommentBean item : list) {
                for (CommentBean oldItem : this.items) {
                    if (item.getId().equals(oldItem.getId())) {
                        item = null;
                        break;
                    }
                }

                if (item != null) {
                    this.items.add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Position must be a valid index; removing the last real reply adds the placeholder so the
     * list never ends up empty.
     */
    public void removeItem(int position) {
        items.remove(position);
        if (getCount() == 0) {
            addFadeItem();
        }

        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so it is only called once the list has been found empty.
     */
    public void addFadeItem() {
        CommentBean bean = new CommentBean();
        bean.setEmptyView(true);
        this.items.add(bean);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SecondCommentViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.comment_detail_item, parent, false);
            holder = new SecondCommentViewHolder();
            holder.contentText = (TextView) convertView.findViewById(SnsResources.IdRes.comment_conent);
            holder.deleteButton = (ImageButton) convertView.findViewById(SnsResources.IdRes.comment_del);
            holder.moreCommentsText = (TextView) convertView.findViewById(SnsResources.IdRes.more_comments_text);
            holder.moreCommentsLayout = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.more_comments_layout);
            holder.rootView = (LinearLayout) convertView.findViewById(SnsResources.IdRes.root_view);
            convertView.setTag(holder);
        } else {
            holder = (SecondCommentViewHolder) convertView.getTag();
        }
        CommentBean commentBean = getList().get(position);
        // The placeholder row keeps its view but hides the content, and nothing is bound to it.
        if (commentBean.isEmptyView()) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            bindDataToView(position, holder, commentBean);
        }

        return convertView;
    }

    /**
     * 向列表项中填数据
     */
    private void bindDataToView(final int position, final SecondCommentViewHolder holder, CommentBean bean) {

        // Builds the reply's spannable first, then FaceManager formats the face codes inside it.
        SpannableStringBuilder contentBuilder = buildSecondCommet(bean, position);

        SpannableStringBuilder content = FaceManager.getInstance().formatFaces(mContext, contentBuilder);
        holder.contentText.setText(content);
        // Sets the movement method that handles touches on the spans in the built text.
        holder.contentText.setMovementMethod(LongClickLinkMovementMethod.getInstance());

        // Listeners are rebound on every bind so a recycled row reports its new position.
        setListener(holder, position);

        // 最后一条加载更多的item
        if (position == getCount()) {
            holder.moreCommentsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreCommentsLayout.setVisibility(View.GONE);
        }


        // Delete shows for anyone allowed to delete all comments; with only own-comment rights it
        // needs a login and a nickname equal to the reply's user name; otherwise it is hidden.
        if (AppManager.getInstance().getListener().canDeleteAllComments()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else if (AppManager.getInstance().getListener().canDeleteOwnComments()) {

            if (AppManager.getInstance().getListener().isLoggedIn()
                    && AppManager.getInstance().getListener().getUserInfo().getNickName()
                    .equals(bean.getUser_name())) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else{
                holder.deleteButton.setVisibility(View.GONE);
            }
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }



    }

    /**
     * 长按、删除监听
     */
    private void setListener(final SecondCommentViewHolder holder, final int position) {

        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentDelClick(position);
            }
        });

        holder.rootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIitemClickListener.onCommentItemLongClick(position);
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    private SpannableStringBuilder buildSecondCommet(CommentBean bean, final int position) {
        // Delegates all text building to CommentTextBuilder with this row's position and the
        // shared listener.
        return CommentTextBuilder.buildCommentSpannable(mContext, bean, position, 0, mIitemClickListener);
    }

    // 回复列表item
    private static class SecondCommentViewHolder {

        TextView contentText;

        TextView moreCommentsText;

        ImageButton deleteButton;

        RelativeLayout moreCommentsLayout;

        LinearLayout rootView;
    }

}
