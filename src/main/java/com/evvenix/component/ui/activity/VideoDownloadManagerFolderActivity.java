/*
 * Lists the finished downloads from DownloadManager.FACADE and lets the user play one in the local
 * player, or enter an edit mode to select items and delete them. When downloads are still pending,
 * a summary row sits in front of the finished items. onCreate sets up the listeners, the views and
 * the adapter. Each onResume rebuilds the item list and reloads the read-status map. The items
 * list, the editMode flag and statusMap are shared by the handlers, and each change is pushed to
 * the adapter followed by notifyDataSetChanged. Deletion goes through a confirmation dialog, whose
 * positive button runs deleteSelected, and that also leaves edit mode.
 */
package com.evvenix.component.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.bean.Params;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.ui.adapter.VideoDownloadFolderAdapter;
import com.evvenix.component.utils.StorageUtils;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.download.lib.task.config.DownloadConfig;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载完成页面
 */
public class VideoDownloadManagerFolderActivity extends BaseActivity {

    private TextView allSelected;

    private TextView deleteButton;

    private TextView rightMenu;

    private LinearLayout bottomButtonLayout;

    private RelativeLayout folderBgView;

    private TextView storageSizeView;

    private RelativeLayout storageLayout;

    /**
     * True while the selection UI is shown. Only toggleEditMode flips it, and the back key and the
     * home button leave edit mode first instead of closing the screen.
     */
    private boolean editMode;

    private View.OnClickListener clickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private ListView listView = null;

    private VideoDownloadFolderAdapter adapter = null;
    /**
     * The list handed to the adapter, rebuilt by each reloadData. ListView positions are used
     * directly as indices into it, so index 0 may be the summary row.
     */
    private List<DownloadInfo> items;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoDownloadManagerFolderActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_folder_list);
        hiddenAcitonBar();
        // Initialises the shared ImageLoader singleton with its default configuration before any
        // list rows are built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppContext.setAppContext(this);
        // Must run before bindViews, because bindViews and initListView hand clickListener and
        // itemClickListener to the views. In the reverse order they would receive null and taps
        // would do nothing.
        initListeners();
        bindViews();
    }

    private void bindViews() {
        allSelected = (TextView) findViewById(R.id.all_selected);
        deleteButton = (TextView) findViewById(R.id.select_delete);
        rightMenu = (TextView) findViewById(R.id.right_menu);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
        folderBgView = (RelativeLayout) findViewById(R.id.download_folder_bgview);
        storageSizeView = (TextView) findViewById(R.id.download_storage_size);
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        TextView title = (TextView) findViewById(R.id.title);
        rightMenu.setOnClickListener(clickListener);
        allSelected.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        title.setOnClickListener(clickListener);

        // Creates the adapter. reloadData returns early while the adapter is null, so this has to
        // happen before the first onResume.
        initListView();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.all_selected) {
                    // Toggles between clearing every item and selecting every item, the summary
                    // row included. On an empty list isAllSelected is true, so this clears the
                    // selection.
                    boolean isAllSelected = isAllSelected();
                    selectAll(!isAllSelected);
                    updateBottomButtons();
                } else if (v.getId() == R.id.select_delete) {
                    // The dialog does not block, so deletion happens later in deleteSelected. This
                    // notify only redraws the current state.
                    showDeleteDialog();
                    adapter.notifyDataSetChanged();
                } else if (v.getId() == R.id.right_menu) {
                    // Edit mode cannot be entered with nothing listed. reloadData also leaves edit
                    // mode when the list becomes empty.
                    if (items == null || items.size() == 0)
                        return;
                    toggleEditMode();
                } else if (v.getId() == R.id.title) {
                    ActivityUtils.finish(VideoDownloadManagerFolderActivity.this);
                }
            }
        };

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // In edit mode a tap toggles selection, and that includes the summary row, which
                // deleteSelected treats as a request to delete every pending task.
                if (editMode) {
                    toggleItem(position);
                    updateBottomButtons();
                } else {
                    // Row 0 is a synthetic summary row for in-progress downloads only when it is
                    // flagged isSummaryRow; tapping it opens the download manager screen instead
                    // of playing a file.
                    if (position == 0 && items.get(position).isSummaryRow()) {
                        ActivityUtils.startActivity(VideoDownloadManagerFolderActivity.this, GameManagerActivity.class);
                    } else {
                        openItem(position);
                    }
                }
            }

            // VOD items are played from their .m3u8 playlist, other items from the file
            // named by videoId; both are passed to the local player as offline videos.
            private void openItem(int position){
                DownloadInfo item = items.get(position);
                if (isItemAvailable(item)) {
                    // Clears the video's read-status mark before playing it, so the row's status
                    // indicator is refreshed.
                    removeStatus(item.getVideoId());
                    Bundle b = new Bundle();
                    if (item.isVod()) {
                        // For example, localPath "/sd/dl" and videoId "42" give "/sd/dl/42.m3u8".
                        // The two branches differ only in that suffix.
                        b.putString("url", item.localPath + "/" + item.videoId + ".m3u8");
                        b.putString("video_type", "offline");
                        b.putString("itemid", item.videoId);
                        b.putString("title", item.name);
                    } else {
                        b.putString("url", item.localPath + "/" + item.videoId);
                        b.putString("video_type", "offline");
                        b.putString("itemid", item.videoId);
                        b.putString("title", item.name);
                    }

                    ActivityUtils.startActivity(VideoDownloadManagerFolderActivity.this, VideoPlayerLocal.class, b);
                }
            }
        };
    }


    /**
     * Checks that an item can be played; for VOD items a missing playlist file is rebuilt
     * from m3u8Str, while a missing plain file shows a toast and returns false. A null item
     * returns false.
     */
    private boolean isItemAvailable(DownloadInfo item) {
        boolean result = false;
        if (item != null) {
            String filename = "";
            if (item.isVod()) {
                filename = item.localPath + "/" + item.videoId + ".m3u8";

                File file = new File(filename);
                // new File never returns null, so this test reduces to whether the playlist exists
                // on disk.
                if (file != null && !file.exists()) {
                    // the playlist file is missing, write it again from the stored content
                    result = saveToFile(item.localPath, item.videoId + ".m3u8", item.m3u8Str);
                } else {
                    result = true;
                }
            } else {
                filename = item.localPath + "/" + item.videoId;

                File file = new File(filename);
                if (file == null || !file.exists()) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.download_file_not_exist));
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Writes str to filePath/fileName, creating the directories first. Returns true only when the
     * write completes without an exception, so a null str or an I/O error yields false. The bytes
     * come from the platform default charset.
     */
    protected boolean saveToFile(String filePath, String fileName, String str) {
        boolean result = false;
        RandomAccessFile raf = null;
        try {
            new File(filePath).mkdirs();
            File file = new File(filePath, fileName);
            if (file != null) {
                // Moves any existing file aside under its own path with the current millisecond
                // count appended, deletes that copy, then creates an empty file. This way the new
                // content never overlays longer stale data.
                File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(file2);
                file2.delete();
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            raf.write(str.getBytes());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Fills the download_storage_size format string with the used size and then the available size
     * of the download directory.
     */
    private void updateStorageSize() {
        String dir = DownloadConfig.getDownloadDir().getAbsolutePath();
        String size = String.format(getResources().getString(R.string.download_storage_size),
                StorageUtils.getUsedSize(dir, this), StorageUtils.getAvailableSize(dir, this));
        storageSizeView.setText(size);
    }

    /**
     * Keys in the read-status store are this prefix followed by the videoId, for example
     * "video_status_42".
     */
    public static final String videoStatusPrefix = "video_status_";

    /**
     * Acts only when the key is present. It clears the persisted entry and the in-memory copy,
     * then gives the adapter the updated map. It relies on statusMap having been loaded by
     * onResume.
     */
    private void removeStatus(String videoId) {
        String key = videoStatusPrefix + videoId;
        if (statusMap.containsKey(key)) {
            ReadStatusStore.clearReadStatus(this, key);
            statusMap.remove(key);
            adapter.setStatuses(statusMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read-status entries keyed by videoStatusPrefix plus videoId. They are reloaded from
     * ReadStatusStore on every resume and shared with the adapter.
     */
    HashMap<String, Integer> statusMap;

    @Override
    protected void onResume() {
        super.onResume();
        // The items are rebuilt first and the statuses set afterwards, so the single notify below
        // redraws both.
        reloadData();
        statusMap = ReadStatusStore.getReadStatusMap(this);
        adapter.setStatuses(statusMap);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home in edit mode only leaves edit mode and reports the item as not handled,
                // since result stays false.
                if (editMode) {
                    toggleEditMode();
                } else {
                    ActivityUtils.finish(this);
                    result = true;
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back in edit mode leaves edit mode and consumes the event instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            toggleEditMode();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and the listeners so the list view no longer points at the adapter
        // or the anonymous listeners once the activity is destroyed.
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemLongClickListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }

        if (adapter != null) {
            // Unregisters the adapter's handler, which reloadData registers with the download
            // manager on every resume.
            DownloadManager.FACADE.removeListener(adapter.handler);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);

        adapter = new VideoDownloadFolderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    // The adapter's enabled flag follows the scroll state and is true only while
                    // the list is idle.
                    adapter.enabled = scrollState == SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Rebuilds items from the finished tasks, puts a summary row in front when any download is
     * pending, and pushes the list to the adapter. It then fixes up edit mode and the empty view.
     */
    public void reloadData() {
        if (adapter == null) {
            return;
        }
        List<DownloadInfo> pendings = DownloadManager.FACADE.getDownloadingTasks();
        items = DownloadManager.FACADE.getFinishedTasks();
        // When anything is still downloading, a placeholder item is inserted at index 0 and marked
        // as the summary row; other code relies on that index and flag to tell it apart from
        // real downloaded files.
        if (pendings.size() > 0) {
            // 正在下载
            DownloadInfo item = new DownloadInfo();
            // With a current task, the summary row shows that task's name and url. Otherwise it
            // shows the pause label, with the sizes and url of the last pending task.
            DownloadInfo info = DownloadManager.FACADE.getCurrentTask();
            if (info != null) {
                item.name = info.name;
                item.url = info.url;
            } else {
                item.name = getString(R.string.pause);
                info = pendings.get(pendings.size() - 1);
                if (info != null) {
                    item.downloadSize = info.downloadSize;
                    item.totalSize = info.totalSize;
                    item.url = info.url;
                }
            }

            item.setSummaryRow(true);
            // Inserting at index 0 shifts every finished item down by one position.
            items.add(0, item);
        }
        adapter.setDownloads(items);
        adapter.notifyDataSetChanged();
        // If the list has become empty, edit mode is left. Otherwise the bottom buttons are
        // recounted against the freshly loaded items.
        if (editMode) {
            if (items == null || items.size() == 0) {
                toggleEditMode();
            } else {
                updateBottomButtons();
            }
        }
        DownloadManager.FACADE.addListener(adapter.handler);
        updateEmptyView();
    }

    /**
     * Swaps the right menu label and switches between the bottom buttons and the storage bar.
     * Selection is cleared both on entering and on leaving, so no stale selection carries over.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            rightMenu.setText(R.string.edit_cancel);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.GONE);
        } else {
            rightMenu.setText(R.string.download_edit);
            bottomButtonLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.VISIBLE);
        }

        adapter.setEditMode(editMode);
        selectAll(false);
        updateBottomButtons();
    }

    private void selectAll(boolean value) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(value);
        }
        adapter.setDownloads(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the selected items to set both labels. For example, with 3 items and 2 selected the
     * label offers select-all and delete shows a count of 2. An empty list gives count 0 equal to
     * size 0, so the label reads cancel and delete is disabled.
     */
    private void updateBottomButtons() {
        int count = 0;
        for (DownloadInfo item : items) {
            if (item.isSelected()) {
                count++;
            }
        }

        if (items.size() == count) {
            allSelected.setText(R.string.all_cancel);
        } else {
            allSelected.setText(R.string.all_sel);
        }

        if (count == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(R.string.all_del);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(getString(R.string.delete_count), count));
        }
    }

    /**
     * Returns true for an empty list, because the loop never finds an unselected item.
     */
    private boolean isAllSelected() {
        boolean result = true;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void toggleItem(int position) {
        DownloadInfo item = items.get(position);
        item.setSelected(!item.isSelected());
        adapter.setDownloads(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * One pass over items. A selected summary row at index 0 deletes every downloading task, not
     * only the current one. Any other selected item is deleted along with its files and its read
     * status. Unselected items are kept.
     */
    private void deleteSelected() {
        List<DownloadInfo> remain = new ArrayList<DownloadInfo>();
        for (int i = 0; i < items.size(); i++) {
            DownloadInfo info = items.get(i);
            if (info.isSelected()) {
                if (i == 0 && info.isSummaryRow()) {
                    ArrayList<DownloadInfo> pending = (ArrayList<DownloadInfo>) DownloadManager.FACADE.getDownloadingTasks();
                    if (pending != null && !pending.isEmpty()) {
                        DownloadManager.FACADE.deleteTasks(pending);
                    }
                } else {
                    DownloadManager.FACADE.deleteTaskWithFiles(items.get(i));
                    removeStatus(items.get(i).getVideoId());
                }
            } else {
                remain.add(info);
            }
        }
        // Replaces the contents of the same list object the adapter holds. toggleEditMode then
        // leaves edit mode, and its selectAll call does the notify.
        items.clear();
        items.addAll(remain);
        adapter.setDownloads(items);
        toggleEditMode();
        updateEmptyView();
    }

    /**
     * Refreshes the storage text and, when nothing is listed, shows a newly built empty view.
     */
    private void updateEmptyView() {
        updateStorageSize();
        if (items == null || items.size() == 0) {
            // Removing the old child first keeps repeated calls from stacking several empty views.
            folderBgView.removeAllViews();
            folderBgView.setVisibility(View.VISIBLE);
            View view = EmptyViewUtil.createEmptyView(this, R.drawable.video_no_download, getString(R.string.video_download_empty), getResources().getColor(R.color.t_2));
            folderBgView.addView(view);
        } else {
            folderBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button acts. Cancelling or dismissing leaves the selection and edit mode
     * unchanged.
     */
    private void showDeleteDialog() {
        DialogButtonListener listener = new DialogButtonListener() {

            @Override
            public void onPositiveButtonClicked(int which, Params params) {
                deleteSelected();
            }

            @Override
            public void onNeutralButtonClicked(int which, Params params) {

            }

            @Override
            public void onNegativeButtonClicked(int which, Params params) {

            }
        };

        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.video_delete_mess)
                .setNegativeButtonText(R.string.video_cancel_del).setPositiveButtonText(R.string.video_continue_del).setCancelable(true);
        SimpleDialogFragment fragment = builder.build();
        fragment.setDialogListener(listener);
        builder.show(fragment);

    }

}
