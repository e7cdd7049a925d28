/*
 * Feeds a download folder list whose first entry may be a summary row for the whole folder, while
 * every other entry is drawn as a single video row. getView picks the folder or video layout for
 * each position and stores the summary row's holder under its url. The handler uses that map to
 * redraw the bar, speed and label as progress and status messages arrive. When a task finishes,
 * updateFolderItem marks the video in the statuses map and asks the activity to reload; getView
 * then colours marked video names differently. Edit mode only shows checkboxes that mirror each
 * entry's selection.
 */
package com.evvenix.component.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.component.ProgressCalculator;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.component.utils.SizeFormatter;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.res.R;
import com.evvenix.task.base.TaskHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadFolderAdapter extends BaseAdapter {
    private static final String TAG = VideoDownloadFolderAdapter.class.getName();
    /**
     * Id given to each row's item view, which also carries the holder as its tag.
     */
    private static final int ITEM_VIEW_ID = 10;

    /**
     * One inflated row can show either the folder layout or the video layout, so the holder keeps
     * views for both and getView toggles their visibility.
     */
    static class FolderViewHolder {
        RelativeLayout folderLayout = null;
        RelativeLayout videoLayout = null;
        TextView name = null;
        ProgressBar progressBar = null;
        TextView speed = null;
        TextView folderCount = null;
        TextView fileSize = null;
        TextView videoName = null;
        TextView videoFileSize = null;
        CheckBox checkBox = null;
        ImageView icon = null;
        TextView videoQuality = null;
        View videoItem = null;
        /**
         * Url of the summary download this row was last registered for; both update paths compare
         * it with the task url.
         */
        String url = "";

        /**
         * Detaches the listener and tag from the item view and nulls url, so the url guards in the
         * update paths reject this holder afterwards.
         */
        public void recycle() {
            if (videoItem != null) {
                videoItem.setOnClickListener(null);
                videoItem.setTag(null);
            }
            url = null;
        }
    }

    private LayoutInflater inflater = null;
    private VideoDownloadManagerFolderActivity activity = null;
    PopupContextMenu contextMenu = null;
    List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
    /**
     * Url-to-holder map filled only in getView and never pruned here; the url guard skips entries
     * that point at a holder since rebound elsewhere.
     */
    Map<String, FolderViewHolder> holders = new ConcurrentHashMap<String, FolderViewHolder>();
    public boolean enabled = true;
    /**
     * Keys are VideoDownloadManagerFolderActivity.videoStatusPrefix plus the video id. The
     * presence of a key marks that video, and its name is drawn with color t_3.
     */
    private HashMap<String, Integer> statuses;
    private boolean editMode;

    /**
     * The handler has the same dispatch as in DownloadManageAdapter. MSG_PROGRESS carries the total
     * and downloaded sizes in arg1 and arg2.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // A null activity means release has run, so messages arriving afterwards are ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            DownloadInfo task = (DownloadInfo) msg.obj;
            switch (msg.what) {
                case DownloadManager.MSG_PROGRESS:
                    onProgressUpdate(task, msg.arg1, msg.arg2);
                    break;
                case DownloadManager.MSG_STATUS:
                    refreshItem(task);
                    break;
                case DownloadManager.MSG_STOP:
                    refreshItem(task);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Starts with an empty statuses map so getView can call containsKey before setStatuses is ever
     * called.
     */
    public VideoDownloadFolderAdapter(VideoDownloadManagerFolderActivity activity) {
        this.activity = activity;
        statuses = new HashMap<String, Integer>();
        getInflater();
    }

    /**
     * Redraws the summary row after a status change or stop, using the same url guard as
     * onProgressUpdate.
     */
    private void refreshItem(DownloadInfo task) {
        if (task == null) {
            return;
        }
        FolderViewHolder holder = holders.get(task.url);
        if (null == holder || !task.url.equals(holder.url)) {
            return;
        }
        int taskStatus = task.getStatusCode();
        updateFolderItem(task, holder, taskStatus, task.url);
    }

    /**
     * Always swaps the bar to the paused drawable and clamps the value to 100, then sets the
     * labels according to the status code.
     */
    private void updateFolderItem(DownloadInfo task, FolderViewHolder holder, int taskStatus, String taskKey) {

        int progress = ProgressCalculator.calculate(task.downloadSize, task.resolveTotalSize());

        if (null != holder.progressBar) {
            Rect rect = holder.progressBar.getProgressDrawable().getBounds();
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_pause_seekbar));
            holder.progressBar.getProgressDrawable().setBounds(rect);
            // Setting a different value first makes ProgressBar redraw with the new drawable even
            // when progress has not changed, because it ignores a repeat of its current value.
            holder.progressBar.setProgress(progress + 5);
            // 当前文件的下载进度
            if (progress <= 100) {
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setProgress(100);
            }

        }

        switch (taskStatus) {
            case DownloadInfo.STATUS_DOWNLOADING:
                if (holder.fileSize != null) {
                    holder.fileSize.setText(task.name);
                }
                break;
            // On finish the bar and speed are reset, the activity reloads, and the video is marked
            // under videoStatusPrefix plus its id with the value 1.
            case DownloadInfo.STATUS_FINISHED:
                if (holder.speed != null) {
                    holder.speed.setText("");
                }
                if (holder.progressBar != null) {
                    holder.progressBar.setProgress(0);
                }
                activity.reloadData();
                statuses.put(VideoDownloadManagerFolderActivity.videoStatusPrefix + task.getVideoId(), Integer.valueOf(1));
                break;
            case DownloadInfo.STATUS_PAUSED:
                if (holder.speed != null) {
                    holder.speed.setText("");
                }
                if (holder.fileSize != null) {
                    holder.fileSize.setText(activity.getString(R.string.button_pause));
                }
                break;
            case DownloadInfo.STATUS_FAILED:
                // A failure resets the labels only when TaskHelper.isBusy() returns false;
                // otherwise the row keeps its previous text.
                if (!TaskHelper.isBusy()) {
                    if (holder.speed != null) {
                        holder.speed.setText("");
                    }
                    if (holder.fileSize != null) {
                        holder.fileSize.setText(activity.getString(R.string.button_pause));
                    }
                }
                break;
            // A cancelled task only has its bar reset to 0; its labels keep their last text.
            case DownloadInfo.STATUS_CANCELED:
                if (null != holder.progressBar) {
                    holder.progressBar.setProgress(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The bar's value comes from the task's downloadSize and resolveTotalSize, and the size label
     * shows the task's name.
     */
    private void onProgressUpdate(DownloadInfo info, int totalSize, int downloadedSize) {
        if (null == info || TextUtils.isEmpty(info.url)) {
            return;
        }
        FolderViewHolder holder = holders.get(info.url);
        if (null == holder || !info.url.equals(holder.url)) {
            return;
        }
        int progress = ProgressCalculator.calculate(info.downloadSize, info.resolveTotalSize());
        Rect rect = holder.progressBar.getProgressDrawable().getBounds();
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar));
        holder.progressBar.getProgressDrawable().setBounds(rect);
        holder.progressBar.setProgress(progress + 5);
        // 当前文件的下载进度
        if (progress <= 100) {
            holder.progressBar.setProgress(progress);
        } else {
            holder.progressBar.setProgress(100);
        }
        // The speed label is the formatted speed followed by "/s".
        String speedString = SizeFormatter.Format.formatSpeed(info.speed) + "/s";
        holder.speed.setText(speedString);
        holder.fileSize.setText(info.name);

    }

    /**
     * A null list is replaced by an empty one, and a non-null list is kept by reference rather
     * than copied.
     */
    public void setDownloads(List<DownloadInfo> downloads) {
        this.downloads = downloads == null ? new ArrayList<DownloadInfo>() : downloads;
    }

    /**
     * A null argument keeps the current map, which starts out empty. A given map is kept by
     * reference, so marks added for finished tasks go into the caller's map as well.
     */
    public void setStatuses(HashMap<String, Integer> statuses) {
        if (statuses == null) {
            return;
        }
        this.statuses = statuses;
    }

    private LayoutInflater getInflater() {
        if (null == inflater) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        return inflater;
    }

    /**
     * Returns 0 for a null list, which is the state after release, where getCount would not.
     */
    public int getDownloadCount() {
        return downloads == null ? 0 : downloads.size();
    }

    /**
     * Calls clear on the list passed to setDownloads before dropping it, so the caller's list is
     * emptied as well.
     */
    public void release() {
        inflater = null;
        activity = null;
        if (null != downloads) {
            downloads.clear();
            downloads = null;
        }
        downloads = null;
    }

    public void dismissContextMenu() {
        if (contextMenu != null) {
            contextMenu.release();
        }
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        FolderViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.video_download_list_folder_item, null);
            holder = new FolderViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.process);
            holder.speed = (TextView) convertView.findViewById(R.id.speed);
            holder.folderCount = (TextView) convertView.findViewById(R.id.dwonload_item_folder_count);
            holder.videoItem = convertView.findViewById(R.id.video_item);
            holder.fileSize = (TextView) convertView.findViewById(R.id.filesize);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.download_item_cb);
            holder.videoName = (TextView) convertView.findViewById(R.id.download_item_video_name);
            holder.videoFileSize = (TextView) convertView.findViewById(R.id.download_item_video_filesize);
            holder.icon = (ImageView) convertView.findViewById(R.id.download_item_video_icon);
            holder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.download_item_folder_layout);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.download_item_video_layout);
            holder.videoQuality = (TextView) convertView.findViewById(R.id.download_item_video_quality);
            holder.videoItem.setId(ITEM_VIEW_ID);
            holder.videoItem.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        // A null entry leaves the row exactly as it was last bound.
        DownloadInfo download = downloads.get(position);
        if (download != null) {
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(download.isSelected());
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }
            // Only the first entry, when isSummaryRow() is true, is shown as the folder row. Only
            // that row is registered in holders, so it is the only one that receives progress
            // updates.
            if (position == 0 && download.isSummaryRow()) {
                holder.folderLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                holders.put(download.url, holder);
                // holder.url is set together with the map entry so that the url guards accept this
                // holder for the summary download.
                holder.url = download.url;
                holder.fileSize.setText(download.name);
                // Shows the number of waiting tasks in DownloadManager.FACADE at bind time, so the
                // count only changes when this row is bound again.
                holder.folderCount.setText(DownloadManager.FACADE.getWaitingTasks().size() + "");
            } else {
                // 设置清晰度
                String strQuality = download.getQuality();
                String quality;
                // "hd" and "shd" get their own labels; any other value, including null, falls back
                // to the sd label.
                if ("hd".equals(strQuality)) {
                    quality = activity.getResources().getString(R.string.download_quality_hd);
                } else if ("shd".equals(strQuality)) {
                    quality = activity.getResources().getString(R.string.download_quality_shd);
                } else {
                    quality = activity.getResources().getString(R.string.download_quality_sd);
                }
                // The name colour is set on every bind, t_3 when marked and t_1 otherwise, so a
                // recycled row does not keep the previous video's colour.
                if (statuses.containsKey(VideoDownloadManagerFolderActivity.videoStatusPrefix + download.getVideoId())) {
                    holder.videoName.setTextColor(activity.getResources().getColor(R.color.t_3));
                } else {
                    holder.videoName.setTextColor(activity.getResources().getColor(R.color.t_1));
                }
                holder.folderLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.videoName.setText(download.name);
                holder.videoFileSize.setText(SizeFormatter.Format.formatSize(download.getTotalSize()));
                holder.videoQuality.setText(quality);
                ImageLoader.getInstance().displayImage(download.imageUrl, holder.icon, AppConfig.noCacheOptions);
            }
        }
        return convertView;
    }

    /**
     * Only stores the flag; the checkboxes change on the next getView pass.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
