/*
 * Binds a list of download entries to the rows of a download manager list and keeps the visible
 * rows current from download manager messages. getView inflates or reuses a row and fills its
 * ViewHolder. Outside edit mode it also registers that holder in holders under the download's url.
 * The handler looks rows up by url to redraw the progress bar, speed and status text. Clicks on a
 * row either toggle the row's selection in the activity while in edit mode, or pause, restart or
 * re-download the task through DownloadManager.FACADE according to its status. release empties the
 * list and drops the activity, after which the handler ignores messages.
 */
package com.evvenix.component.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.evvenix.component.download.DownloadListener2;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.utils.Logger;
import com.evvenix.component.utils.SizeFormatter;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.component.ProgressCalculator;
import com.evvenix.res.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManageAdapter extends BaseAdapter {
    private static final String TAG = DownloadManageAdapter.class.getName();
    /**
     * Id given to each row's clickable item view in getView; outside edit mode the click listener
     * acts only on a view carrying this id.
     */
    private static final int ITEM_VIEW_ID = 10;
    /**
     * Caches one row's child views plus the url and list position last bound to it; the same
     * instance is the tag of both the row and its item view, so the click listener can reach it
     * from the clicked view.
     */
    static class ViewHolder {
        TextView title = null;
        ProgressBar progressBar = null;
        TextView speed = null;
        TextView fileSize = null;
        CheckBox checkBox = null;
        ImageView icon = null;
        RelativeLayout infoLayout = null;
        RelativeLayout editLayout = null;
        TextView editName = null;
        TextView editSize = null;
        TextView editQuality = null;
        View videoItem = null;
        /**
         * Url of the download this row currently shows; refreshItem and onProgressUpdate compare
         * it with the task url before drawing.
         */
        String url = "";
        int position = 0;

        /**
         * Detaches the listener and tag from the item view and nulls url, so any later url
         * comparison in the update paths fails for this holder and it is skipped.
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
    private GameManagerActivity activity = null;
    PopupContextMenu contextMenu = null;
    List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
    /**
     * Maps a download url to the holder that last displayed it. Entries are added in getView and
     * never removed here, so a recycled holder can stay mapped under an older url; the url check
     * in the update paths skips such entries.
     */
    Map<String, ViewHolder> holders = new ConcurrentHashMap<String, ViewHolder>();
    public boolean enabled = true;

    private boolean editMode;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the adapter; msg.obj must be a DownloadInfo or null.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // After release the activity is null, so late download messages are dropped here
            // instead of touching views.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            DownloadInfo task = (DownloadInfo) msg.obj;
            switch (msg.what) {
                // For MSG_PROGRESS, arg1 and arg2 are passed on as the totalSize and
                // downloadedSize arguments of onProgressUpdate.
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
    private DownloadListener2 callback;

    public DownloadManageAdapter(GameManagerActivity activity, DownloadListener2 callback) {
        this.activity = activity;
        this.callback = callback;
        getInflater();
    }

    public void reset() {

    }

    /**
     * Redraws a row after a status change or stop, but only when a holder is registered for the
     * task's url and is still bound to that url.
     */
    private void refreshItem(DownloadInfo task) {
        if (task == null) {
            return;
        }
        ViewHolder holder = holders.get(task.url);
        if (null == holder || !task.url.equals(holder.url)) {
            return;
        }
        int taskStatus = task.getStatusCode();
        updateProgressViews(task, holder.speed, holder.progressBar, holder.speed, taskStatus, task.url);
    }

    /**
     * Swaps the bar to the paused drawable and then sets the status label according to the status
     * code passed in.
     */
    private void updateProgressViews(DownloadInfo task, TextView speed, ProgressBar progressBar, TextView fileSize,
            int taskStatus, String taskKey) {

        int progress = ProgressCalculator.calculate(task.downloadSize, task.resolveTotalSize());
        Logger.debug(TAG, "[DownloadManager] onProgressUpdate() totalSize= " + task.resolveTotalSize() + "dealtSize="
                + task.downloadSize);

        if (null != progressBar) {
            // The bounds of the current drawable are copied onto the replacement so it is drawn at
            // the same size as the old one.
            Rect rect = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_pause_seekbar));
            progressBar.getProgressDrawable().setBounds(rect);
            // ProgressBar ignores a setProgress call with the value it already holds, so stepping
            // to a different value first forces a redraw with the new drawable; for example 40
            // becomes 45 and then 40.
            progressBar.setProgress(progress + 5);
            progressBar.setProgress(progress);

        }

        // 更新当前下载的速度等信息
        speed.setEnabled(true);

        // STATUS_FINISHED hands off to activity.refreshList instead of redrawing the row, and
        // statuses not listed, such as downloading, leave the label as it was.
        switch (taskStatus) {
            case DownloadInfo.STATUS_PAUSED:
                speed.setTextColor(activity.getResources().getColor(R.color.t_5));
                speed.setText(R.string.button_pause);
                break;
            case DownloadInfo.STATUS_FINISHED:
                activity.refreshList();
                break;
            case DownloadInfo.STATUS_FAILED:
                speed.setTextColor(activity.getResources().getColor(R.color.t_5));
                speed.setText(R.string.button_pause);
                break;
            case DownloadInfo.STATUS_WAITING:
                speed.setTextColor(activity.getResources().getColor(R.color.t_2));
                speed.setText(R.string.button_waiting);
                break;
            case DownloadInfo.STATUS_CANCELED:
                speed.setTextColor(activity.getResources().getColor(R.color.t_5));
                speed.setText(R.string.button_redownload);
                if (null != progressBar) {
                    progressBar.setProgress(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The bar's value comes from the task's own downloadSize and resolveTotalSize; the message
     * arguments choose only the size label.
     */
    private void onProgressUpdate(DownloadInfo info, int totalSize, int downloadedSize) {
        if (null == info || TextUtils.isEmpty(info.url)) {
            return;
        }
        ViewHolder holder = holders.get(info.url);
        if (null == holder || !info.url.equals(holder.url)) {
            return;
        }
        int progress = ProgressCalculator.calculate(info.downloadSize, info.resolveTotalSize());
        Log.v("DownloadManageAdapter", "mDownloadSize:" + info.downloadSize + " totalSize:" + info.resolveTotalSize());
        Rect rect = holder.progressBar.getProgressDrawable().getBounds();
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar));
        holder.progressBar.getProgressDrawable().setBounds(rect);
        // Same two-step redraw as in updateProgressViews; if the calculated value were 103, the
        // bar would be set to 108 and then clamped to 100 below.
        holder.progressBar.setProgress(progress + 5);
        // 当前文件的下载进度
        if (progress <= 100) {
            holder.progressBar.setProgress(progress);
        } else {
            holder.progressBar.setProgress(100);
        }

        holder.speed.setTextColor(activity.getResources().getColor(R.color.t_2));
        // The label is the formatted speed followed by "/s", in colour t_2, which is the same
        // colour used for the waiting state.
        String speedString = SizeFormatter.Format.formatSpeed(info.speed) + "/s";
        holder.speed.setText(speedString);
        // When totalSize is 0, the downloadedSize argument is formatted instead.
        if (totalSize == 0) {
            holder.fileSize.setText(SizeFormatter.Format.formatSize(downloadedSize));
        } else {
            holder.fileSize.setText(SizeFormatter.Format.formatSize(totalSize));
        }

    }

    /**
     * Time in milliseconds of the last click that acceptClick let through; it starts at 0, so the
     * first click is always accepted.
     */
    public long lastClickTime;

    /**
     * Debounces clicks: a click 600 ms or less after the last accepted one is rejected, and only
     * accepted clicks move the base time. For example, with the last accepted click at 10000, a
     * click at 10500 is rejected and a click at 10601 is accepted and becomes the new base.
     */
    public boolean acceptClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime <= 600) {
            return false;
        } else {
            lastClickTime = time;
            return true;
        }
    }

    /**
     * The holder comes from the clicked view's tag. Edit mode reads the flag at click time, so
     * switching modes changes click handling immediately, even before the rows are redrawn.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Object holder = v.getTag();
            if (editMode) {
                if (holder instanceof ViewHolder) {
                    int position = ((ViewHolder) holder).position;
                    activity.toggleSelection(position);
                    activity.updateSelectionState();
                }
                return;
            }
            if (holder instanceof ViewHolder && (v.getId() == ITEM_VIEW_ID)) {
                String key = ((ViewHolder) holder).url;
                // The task is looked up fresh by the row's url. A missing task returns before
                // acceptClick, so it does not start a debounce window.
                final DownloadInfo task = DownloadManager.FACADE.getTaskByKey(key);
                if (null == task) {
                    return;
                }
                int taskStatus = task.getStatus();
                if (!acceptClick()) {
                    return;
                }
                switch (taskStatus) {
                    // Statuses 0 and 1 (waiting, downloading) pause the task. Statuses 2 and 4
                    // restart it with this adapter's callback.
                    case DownloadInfo.STATUS_WAITING:
                    case DownloadInfo.STATUS_DOWNLOADING:
                        DownloadManager.FACADE.resumeTask(task, 1);
                        break;
                    case DownloadInfo.STATUS_PAUSED:
                        DownloadManager.FACADE.startTask(task, callback, false);
                        break;
                    case DownloadInfo.STATUS_FAILED:
                        DownloadManager.FACADE.startTask(task, callback, false);
                        break;
                    case DownloadInfo.STATUS_CANCELED:
                        // A cancelled task is removed and its downloadSize is reset to 0 before it
                        // is started again, so the new run's progress counts from zero.
                        DownloadManager.FACADE.removeTask(task, true);
                        task.downloadSize = 0;
                        task.setStatus(999);
                        DownloadManager.FACADE.startTask(task, callback, false);
                        break;
                }
            }
        }
    };


    /**
     * A null list becomes an empty one so getCount and getView can rely on it. The given list is
     * kept by reference, so changes the caller makes to it show up here.
     */
    public void setDownloads(List<DownloadInfo> downloads) {
        this.downloads = downloads == null ? new ArrayList<DownloadInfo>() : downloads;
    }

    /**
     * Created lazily from the activity; the constructor calls this so the inflater is ready before
     * the first getView.
     */
    private LayoutInflater getInflater() {
        if (null == inflater) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * Unlike getCount, returns 0 when the list is null, which is the state after release.
     */
    public int getDownloadCount() {
        return downloads == null ? 0 : downloads.size();
    }

    /**
     * Calls clear on the list object passed to setDownloads, so the caller's list is emptied too.
     * Nulling the activity makes the handler drop any later messages.
     */
    public void release() {
        inflater = null;
        activity = null;
        if (null != downloads) {
            downloads.clear();
            downloads = null;
        }
        itemClickListener = null;
        downloads = null;
    }

    /**
     * Releases the popup menu only when one has been set on contextMenu.
     */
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

    /**
     * New rows are inflated and given ITEM_VIEW_ID and the holder as tag. Recycled rows take their
     * holder from the tag. A null entry leaves the row showing whatever was bound before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.game_download_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.process);
            holder.speed = (TextView) convertView.findViewById(R.id.speed);
            holder.videoItem = convertView.findViewById(R.id.video_item);
            holder.fileSize = (TextView) convertView.findViewById(R.id.filesize);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.download_manager_item_cb);
            holder.editName = (TextView) convertView.findViewById(R.id.edit_name);
            holder.editSize = (TextView) convertView.findViewById(R.id.edit_size);
            holder.editQuality = (TextView) convertView.findViewById(R.id.download_manager_item_quality);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.down_manager_info_rl);
            holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.down_manager_edit_rl);
            holder.videoItem.setId(ITEM_VIEW_ID);
            holder.videoItem.setTag(holder);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        DownloadInfo download = downloads.get(position);
        if (download != null) {
            String fileSize = SizeFormatter.Format.formatSize(download.resolveTotalSize());
            // The edit branch neither registers the holder nor updates holder.url, so progress
            // messages reach only rows last bound outside edit mode.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.VISIBLE);
                // In edit mode the checkbox mirrors isSelected() and the info layout is hidden.
                holder.checkBox.setChecked(download.isSelected());
                holder.editName.setText(download.name);
                holder.editSize.setText(fileSize);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
                // Registering the holder and setting its url together lets the update paths accept
                // it for this download. A recycled holder still mapped under its previous url is
                // then rejected for that url, because its url no longer matches.
                holders.put(download.url, holder);
                holder.url = download.url;
                // 设置标题
                holder.title.setText(download.name);
                setStatusText(download.status, holder.speed);
            }

            int progress = ProgressCalculator.calculate(download.downloadSize, download.resolveTotalSize());
            // 设置清晰度
            String strQuality = download.getQuality();
            String quality;
            // "hd" and "shd" get their own labels; any other value, including null, falls back to
            // the sd label.
            if ("hd".equals(strQuality)) {
                quality = activity.getResources().getString(R.string.download_quality_hd);
            } else if ("shd".equals(strQuality)) {
                quality = activity.getResources().getString(R.string.download_quality_shd);
            } else {
                quality = activity.getResources().getString(R.string.download_quality_sd);
            }
            holder.progressBar.setProgress(progress);
            holder.editQuality.setText(quality);
            holder.fileSize.setText(fileSize);
            // 设置图片
            ImageLoader.getInstance().displayImage(download.imageUrl, holder.icon, AppConfig.noCacheOptions);

            // The position is stored for edit-mode clicks, and the listener is attached on every
            // bind because recycle may have removed it.
            holder.position = position;
            holder.videoItem.setOnClickListener(itemClickListener);
        }
        return convertView;
    }

    /**
     * Sets colour and text only for paused, waiting, failed and cancelled; any other status leaves
     * the view's current colour and text unchanged.
     */
    public void setStatusText(int status, TextView textView) {
        Resources resources = activity.getResources();
        if (DownloadInfo.STATUS_PAUSED == status) {
            textView.setTextColor(resources.getColor(R.color.t_5));
            textView.setText(resources.getString(R.string.button_pause));
        } else if (DownloadInfo.STATUS_WAITING == status) {
            textView.setTextColor(resources.getColor(R.color.t_2));
            textView.setText(resources.getString(R.string.button_waiting));
        } else if (DownloadInfo.STATUS_FAILED == status) {
            textView.setTextColor(resources.getColor(R.color.t_5));
            textView.setText(resources.getString(R.string.button_pause));
        } else if (DownloadInfo.STATUS_CANCELED == status) {
            textView.setTextColor(resources.getColor(R.color.t_5));
            textView.setText(resources.getString(R.string.button_pause));
        }
    }


    /**
     * Only stores the flag; getView reads it on the next redraw and the click listener reads it on
     * each click.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
