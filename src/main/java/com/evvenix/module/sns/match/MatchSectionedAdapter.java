/*
 * Adapts the activity's list of schedule sections into a pinned-header list. Each section's title
 * becomes a header row and each match becomes an item row. Item rows hide the competition name
 * when the previous row has the same competition id and show a divider only before a change of
 * competition. A not-started match shows its start time and a reminder toggle that writes to
 * MatchRemindStore and AlarmManagerUtils, while a live or ended match shows its scores and a
 * status label. Any exception while binding a row or header returns a blank View in its place.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MatchSectionedAdapter extends SectionedBaseAdapter {

    /**
     * Shares the reference the activity passes in, so the activity's changes appear here after
     * notifyDataSetChanged. setMatches swaps in a different list.
     */
    private ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matches;
    private Context context;

    /**
     * Made once in the constructor and shared by every row. setCompoundDrawables draws with a
     * drawable's current bounds, which is why each one gets bounds equal to its intrinsic size.
     */
    private Drawable alarmDrawable;
    private Drawable alarmSetDrawable;
    private Drawable recordingDrawable;
    private Drawable recordEndDrawable;

    public static final String STATUS_NOT_STARTED = "0";
    public static final String STATUS_LIVE = "1";
    public static final String STATUS_ENDED = "2";

    /**
     * Stored as the row's tag so a recycled row can be rebound without repeated findViewById
     * calls.
     */
    private static class ViewHolder {
        TextView nameView;
        RelativeLayout scoreLayout;
        ImageView leftScoreView;
        ImageView rightScoreView;
        TextView statusView;

        LinearLayout alarmLayout;// 提醒layout
        TextView alarmTimeView;
        TextView alarmIconView;

        ImageView leftTeamIcon;
        ImageView rightTeamIcon;
        TextView leftTeamName;
        TextView rightTeamName;

        TextView commentCountView;

        View dividerView;
    }

    public MatchSectionedAdapter(Context context, ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matches) {
        this.matches = matches;
        this.context = context;

        alarmDrawable = this.context.getResources().getDrawable(R.drawable.match_alarm);
        alarmDrawable.setBounds(0, 0, alarmDrawable.getIntrinsicWidth(), alarmDrawable.getIntrinsicHeight());
        alarmSetDrawable = this.context.getResources().getDrawable(R.drawable.match_alarm_set);
        alarmSetDrawable.setBounds(0, 0, alarmSetDrawable.getIntrinsicWidth(), alarmSetDrawable.getIntrinsicHeight());
        recordingDrawable = this.context.getResources().getDrawable(R.drawable.match_recording);
        recordingDrawable.setBounds(0, 0, recordingDrawable.getIntrinsicWidth(), recordingDrawable.getIntrinsicHeight());
        recordEndDrawable = this.context.getResources().getDrawable(R.drawable.match_record_end);
        recordEndDrawable.setBounds(0, 0, recordEndDrawable.getIntrinsicWidth(), recordEndDrawable.getIntrinsicHeight());
    }

    public void setMatches(ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matches) {
        this.matches = matches;
    }

    public ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> getMatches() {
        return matches;
    }

    @Override
    public Object getItem(int section, int position) {
        return matches.get(section).getMatch().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return matches.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        try {
            count = matches.get(section).getMatch().size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view = null;

        try {
            final MatchScheduleListBean.MatchScheduleListItemBean.Matchbean match = matches.get(section).getMatch().get(position);
            final ArrayList<MatchScheduleListBean.MatchScheduleListItemBean.TeamBean> teams = match.getTeams();

            final ViewHolder viewHolder;
            // A recycled view is reused only if it carries a ViewHolder. The blank View from the
            // error path has no tag, so it is replaced by a fresh inflate.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.match_list_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder.scoreLayout = (RelativeLayout) view.findViewById(R.id.scoreLayout);
                viewHolder.leftScoreView = (ImageView) view.findViewById(R.id.leftScore);
                viewHolder.rightScoreView = (ImageView) view.findViewById(R.id.rightScore);
                viewHolder.statusView = (TextView) view.findViewById(R.id.status);
                viewHolder.alarmLayout = (LinearLayout) view.findViewById(R.id.alarmLayout);
                viewHolder.alarmTimeView = (TextView) view.findViewById(R.id.alarmTime);
                viewHolder.alarmIconView = (TextView) view.findViewById(R.id.alarmIcon);
                viewHolder.leftTeamName = (TextView) view.findViewById(R.id.leftTeamName);
                viewHolder.rightTeamName = (TextView) view.findViewById(R.id.rightTeamName);
                viewHolder.leftTeamIcon = (ImageView) view.findViewById(R.id.leftTeamIcon);
                viewHolder.rightTeamIcon = (ImageView) view.findViewById(R.id.rightTeamIcon);
                viewHolder.commentCountView = (TextView) view.findViewById(R.id.commentCount);
                viewHolder.dividerView = view.findViewById(R.id.divider);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The first row of a section always shows the competition name. Later rows show it
            // only when the comp_id differs from the row above, so consecutive matches of one
            // competition share one label.
            if (position == 0) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
            } else {
                if (matches.get(section).getMatch().get(position - 1).getCompetitions().getComp_id().equals(match.getCompetitions().getComp_id())) {
                    viewHolder.nameView.setVisibility(View.GONE);
                } else {
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                }
            }

            if (match.getCompetitions() != null) {
                viewHolder.nameView.setText(match.getCompetitions().getName());
            }

            // Negative comment counts are shown as 0, for example "-3" becomes 0.
            int commentCount = Math.max(0, Integer.parseInt(match.getComments()));
            viewHolder.commentCountView.setText(String.valueOf(commentCount));

            // Index 0 is drawn as the left team and index 1 as the right, so each match needs at
            // least two teams.
            viewHolder.leftTeamName.setText(teams.get(0).getName());
            viewHolder.rightTeamName.setText(teams.get(1).getName());
            viewHolder.leftScoreView.setImageResource(getScoreIcon(teams.get(0).getScore()));
            viewHolder.rightScoreView.setImageResource(getScoreIcon(teams.get(1).getScore()));

            ImageLoader.getInstance().displayImage(teams.get(0).getLogo(), viewHolder.leftTeamIcon, AppConfig.failedImageOptions);
            ImageLoader.getInstance().displayImage(teams.get(1).getLogo(), viewHolder.rightTeamIcon, AppConfig.failedImageOptions);

            // 赛事状态 0=即将开始, 1=正在进行, 2=已经结束
            if (match.getStatus().equals(STATUS_NOT_STARTED)) {
                // Not-started rows hide the score area and show the start time with a reminder
                // toggle. The label and icon come from the reminder store on each bind, which is
                // why the activity redraws in onResume.
                viewHolder.alarmLayout.setVisibility(View.VISIBLE);
                viewHolder.scoreLayout.setVisibility(View.INVISIBLE);
                viewHolder.alarmTimeView.setText(match.getTime() + "开赛");

                if (MatchRemindStore.isRemind(match.getMatch_id())) {
                    viewHolder.alarmIconView.setCompoundDrawables(alarmSetDrawable, null, null, null);
                    viewHolder.alarmIconView.setText("已设置");
                } else {
                    viewHolder.alarmIconView.setCompoundDrawables(alarmDrawable, null, null, null);
                    viewHolder.alarmIconView.setText("提醒我");
                }

                // A new listener is set on every bind, so a recycled row acts on the match it
                // currently shows and not on one it showed earlier.
                viewHolder.alarmIconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The store is read again at click time, so the toggle follows the stored
                        // state even if the row was bound before it changed.
                        if (MatchRemindStore.isRemind(match.getMatch_id())) {
                            AlarmManagerUtils.cancelMatchRemind(match.getMatch_id());

                            viewHolder.alarmIconView.setCompoundDrawables(alarmDrawable, null, null, null);
                            viewHolder.alarmIconView.setText("提醒我");
                        } else {
                            viewHolder.alarmIconView.setCompoundDrawables(alarmSetDrawable, null, null, null);
                            viewHolder.alarmIconView.setText("已设置");

                            // An expired start time only shows a toast, and no alarm is scheduled.
                            // Otherwise the alarm is set with the match timestamp, id and a
                            // message built from both team names.
                            if (AlarmManagerUtils.isExpired(match.getTimestamp())) {
                                ToastUtils.showToast(context, context.getResources().getString(R.string.remind_expired));
                            } else {
                                String alarmContent = "示例应用赛事提醒您：" + teams.get(0).getName() + " VS " + teams.get(1).getName() + "将于五分钟后开始";
                                AlarmManagerUtils.setMatchRemind(match.getTimestamp(), match.getMatch_id(), alarmContent);
                            }
                        }
                    }
                });
            } else {
                // Live and ended rows hide the reminder area and show scores. Only status "1" and
                // "2" set the status text and icon here.
                viewHolder.alarmLayout.setVisibility(View.INVISIBLE);
                viewHolder.scoreLayout.setVisibility(View.VISIBLE);

                if (match.getStatus().equals(STATUS_LIVE)) {
                    viewHolder.statusView.setText("进行中");
                    viewHolder.statusView.setCompoundDrawables(recordingDrawable, null, null, null);
                } else if (match.getStatus().equals(STATUS_ENDED)) {
                    viewHolder.statusView.setText("已结束");
                    viewHolder.statusView.setCompoundDrawables(recordEndDrawable, null, null, null);
                }
            }

            // The divider shows only when the next row in the section has a different comp_id. It
            // is hidden between rows of the same competition and after the section's last row.
            if (matches.get(section).getMatch().size() > position + 1) {
                if (matches.get(section).getMatch().get(position + 1).getCompetitions().getComp_id().equals(match.getCompetitions().getComp_id())) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = new View(context);
        }

        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = null;

        try {
            MatchScheduleListBean.MatchScheduleListItemBean item = matches.get(section);
            LinearLayout titleView;
            if (!(convertView instanceof LinearLayout)) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                titleView = (LinearLayout) inflater.inflate(R.layout.match_schedule_header_item, parent, false);
            } else {
                titleView = (LinearLayout) convertView;
            }
            TextView text = (TextView) titleView.findViewById(R.id.title);
            text.setText(item.getTitle());

            view = titleView;
        } catch (Exception e) {
            view = new View(context);
        }
        return view;
    }

    /**
     * Maps a score string to a digit drawable for 0 to 3. Any other number, a non-numeric string
     * or null falls back to match_0; for example "2" gives match_2 and "5" gives match_0. Every
     * path assigns a drawable, so -1 is never returned.
     */
    public static int getScoreIcon(String score) {
        int drawableId = -1;
        try {
            switch (Integer.valueOf(score)) {
                case 0:
                    drawableId = R.drawable.match_0;
                    break;
                case 1:
                    drawableId = R.drawable.match_1;
                    break;
                case 2:
                    drawableId = R.drawable.match_2;
                    break;
                case 3:
                    drawableId = R.drawable.match_3;
                    break;
                default:
                    drawableId = R.drawable.match_0;
                    break;
            }
        } catch (Exception e) {
            drawableId = R.drawable.match_0;
        }

        return drawableId;
    }

}
