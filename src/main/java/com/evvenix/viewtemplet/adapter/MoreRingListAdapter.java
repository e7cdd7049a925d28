/*
 * Shows a list of ring models as rows with a name, a play button or a loading spinner, and an
 * options panel for setting the ring as a ringtone, alarm or notification sound. Each row uses a
 * ViewHolder stored as the view's tag. On each bind the row reads the model's isShowOperate and
 * isPlayState fields and asks MediaCache whether the audio is already cached. Clicks are passed to
 * the ItemActionListener with the row position, and the listener's owner changes the model fields
 * and calls updatePlayState or refreshes the list.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.library.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.listener.ItemActionListener;
import com.evvenix.viewtemplet.MediaCache;
import com.evvenix.viewtemplet.bean.RingListBean;

import java.util.List;

public class MoreRingListAdapter extends AbstractAppListAdapter<RingListBean.RingMasterModel> {

    /**
     * Receives every row action by position; it is called without a null check, so it must be set
     * before any click.
     */
    private ItemActionListener listener;

    public MoreRingListAdapter(Context context, List<RingListBean.RingMasterModel> items, ItemActionListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.getList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The holder and its eight views are looked up only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hero_ring_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.ringNameText = (TextView) convertView.findViewById(R.id.ring_name_text);
            viewHolder.setRingButton = (ImageButton) convertView.findViewById(R.id.set_ring_btn);
            viewHolder.playButton = (ImageButton)convertView.findViewById(R.id.play_btn);
            viewHolder.loadingBar = (ProgressBar)convertView.findViewById(R.id.loading);
            viewHolder.ringOperateLayout = (LinearLayout)convertView.findViewById(R.id.ring_operate_layout);
            viewHolder.ringstoneLayout = (LinearLayout)convertView.findViewById(R.id.ringstone_layout);
            viewHolder.ringalarmLayout = (LinearLayout)convertView.findViewById(R.id.ringalarm_layout);
            viewHolder.ringNotificationLayout = (LinearLayout)convertView.findViewById(R.id.ring_notification_layout);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        RingListBean.RingMasterModel model = this.getList().get(position);
        
        if(model.getName()!=null) {
            viewHolder.ringNameText.setText(model.getName());
        }
        // The button that toggles the options panel shows only when the audio at the model's
        // resource path is already cached as an audio file; otherwise it is hidden.
        if (MediaCache.isCached(model.getResource_path(), MediaCache.TYPE_AUDIO)) {
            viewHolder.setRingButton.setVisibility(View.VISIBLE);
            viewHolder.setRingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position parameter is captured directly, which Java allows because it is
                    // never reassigned.
                    listener.onToggleOptions(position);
                }
            });
        } else {
            viewHolder.setRingButton.setVisibility(View.GONE);
            viewHolder.setRingButton.setEnabled(true);
        }
        
        // The panel's visibility follows the model flag, so a reused row never keeps the panel
        // state of an earlier row.
        if(model.isShowOperate) {
            viewHolder.ringOperateLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ringOperateLayout.setVisibility(View.GONE);
        }
        
        // play state: "1" loading, "0" stopped, "2" playing
        if("1".equals(model.isPlayState)) {
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.loadingBar.setVisibility(View.VISIBLE);
        } else if ("0".equals(model.isPlayState)){
            viewHolder.loadingBar.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.playButton.setImageResource(R.drawable.btn_ring_play_selector);
        } else if ("2".equals(model.isPlayState)){
            // The pause image replaces the play selector for the row that is playing.
            viewHolder.playButton.setImageResource(R.drawable.btn_ring_play_pause);
            viewHolder.loadingBar.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
        
        // Listeners are reassigned on every bind so a recycled row never reports an earlier
        // position. Ringtone, alarm, notification and play clicks map to onSetCallRingtone,
        // onSetAlarmRingtone, onSetNotificationRingtone and onPlayClick.
        viewHolder.ringstoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetCallRingtone(position);
            }
        });
        
        viewHolder.ringalarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetAlarmRingtone(position);
            }
        });
        
        viewHolder.ringNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetNotificationRingtone(position);
            }
        });
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(position);
            }
        });
        
        return convertView;
    }

    static class ViewHolder {

        TextView    ringNameText;
        ImageButton setRingButton;
        ImageButton playButton;
        ProgressBar loadingBar;
        LinearLayout ringOperateLayout;
        LinearLayout ringstoneLayout;
        LinearLayout ringalarmLayout;
        LinearLayout ringNotificationLayout;

    }
    
    /**
     * Sets the row back to state "0" and redraws the list, only when isStart is true and the
     * position is in range; for example, -1 or getList().size() change nothing, and so does any
     * call with isStart false.
     */
    public void updatePlayState (boolean isStart ,int position) {
        if(isStart) {
            if(position > -1 && position < getList().size())
            {
                getList().get(position).isPlayState = "0";
                notifyDataSetChanged();
            }
        }
    }

}
