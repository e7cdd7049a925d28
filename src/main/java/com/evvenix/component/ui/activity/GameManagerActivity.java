/*
 * Shows the tasks that DownloadManager.FACADE reports as downloading and lets the user pause or
 * start all of them, or switch to an edit mode to select tasks and delete them together with their
 * files. onCreate finds the views and wires one shared click listener, attaches the adapter, then
 * calls refreshList, which registers the adapter's handler with the manager and loads the current
 * tasks. Selection lives as a flag on each DownloadInfo in downloadTasks, and updateSelectionState
 * counts those flags to label the select-all and delete buttons. When no tasks remain, an empty
 * view is shown and the screen closes, either at once or after a delay. Prompts about starting on
 * a non-Wi-Fi network report back through this class's own DialogButtonListener methods, keyed by
 * request code.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.Params;
import com.evvenix.component.AppContext;
import com.evvenix.component.download.DownloadListener2;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.resources.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameManagerActivity extends BaseActivity implements
		DownloadListener2,DialogButtonListener{
	private ListView listView = null;
	private DownloadManageAdapter adapter = null;
	/**
	 * True while the list shows selection controls; toggleEditMode flips it, and the back key
	 * turns it off.
	 */
	private boolean editMode;
	private TextView editButton;
	private TextView selectAllButton;
	private TextView deleteButton;
	private LinearLayout bottomLayout,topLayout;
	private RelativeLayout bgLayout;
	/**
	 * Set by refreshList; updateSelectionState, isAllSelected, setAllSelected, toggleSelection and
	 * deleteSelected read it without a null check, so refreshList must have loaded it first.
	 */
	List<DownloadInfo> downloadTasks;
	
	/**
	 * Request codes given to the network prompts so onPositiveButtonClicked can tell a single-task
	 * start from a start of the whole queue.
	 */
	private static int REQUEST_SINGLE = 100;
	private static int REQUEST_ALL = 101;
	/**
	 * Minimum gap in milliseconds between two clicks accepted by canClick.
	 */
	private static int	CLICK_INTERVAL								= 600;
	public long lastClickTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_manager_download_list);
		AppContext.setAppContext(this);
		hiddenAcitonBar();

		// initViews must come before refreshList, because refreshList can reach updateEmptyView
		// and toggleEditMode, which use the layouts and buttons found there; initList creates the
		// adapter, without which refreshList returns early.
		initViews();
		initList();
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the adapter and listeners so the list view stops referencing them once the
		// activity is gone.
		if (listView != null) {
			listView.setAdapter(null);
			listView.setOnItemLongClickListener(null);
			listView.setOnScrollListener(null);
			listView = null;
		}
		// refreshList added the adapter's handler as a download listener, so it is removed before
		// the adapter is released.
		if (adapter != null) {
			DownloadManager.FACADE.removeListener(adapter.handler);
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, back only leaves edit mode instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			toggleEditMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initList() {
		setupListView();
	}

	public void onListsUpdated(List<DownloadInfo> downloading,
			List<DownloadInfo> completed) {
		if (downloading != null && downloading.size() > 0) {
		}
		if (completed != null && completed.size() > 0) {
		}
	}

	void setupListView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new DownloadManageAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) {
					// The adapter is enabled only while the list is idle, and disabled during
					// touch scrolls and flings.
					adapter.enabled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void refreshList() {
		if (adapter == null) {
			return;
		}
		// Runs on every refresh; onDestroy removes the handler again.
		DownloadManager.FACADE.addListener(adapter.handler);
		downloadTasks = DownloadManager.FACADE.getDownloadingTasks();
		adapter.setDownloads(downloadTasks);
		adapter.notifyDataSetChanged();

		// A null or empty list drops out of edit mode, otherwise the button labels are recomputed
		// for the new tasks.
		if (editMode) {
			if (downloadTasks == null || downloadTasks.size() == 0) {
				toggleEditMode();
			} else {
				updateSelectionState();
			}
		}
		// Flag 1 picks the downloads-finished empty view, which also schedules the delayed exit.
		updateEmptyView(1);
		List<DownloadInfo> list = null;
		list = DownloadManager.FACADE.getDownloadingTasks();
		// The tasks are fetched a second time; a non-null empty list finishes the activity right
		// away, while a null list leaves it open showing the empty view.
		if (list != null && list.size() == 0) {
			finish();
		}
	}

	private View.OnClickListener clickListener;

	private void initClickListener() {
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.all_pause) {
					// Pause-all and start-all are throttled by canClick; start-all also shows a
					// toast and returns when no network is available.
					if(canClick()){
						DownloadManager.FACADE.pauseAll();
					}
				} else if (v.getId() == R.id.all_start) {
					if(canClick()){
						if (!NetworkUtil.isNetworkAvailable(GameManagerActivity.this)) {
							ToastUtils
									.showToast(GameManagerActivity.this,
											getResources()
													.getString(
															R.string.NETWORK_NOT_CONNECTED));
							return;
						}
						// The false passed here becomes true in onPositiveButtonClicked after the
						// user accepts the network prompt.
						DownloadManager.FACADE.startQueue(GameManagerActivity.this, false);
					}
				} else if (v.getId() == R.id.right_menu) {
					// Edit mode is only entered when there are tasks to edit.
					if (downloadTasks != null && downloadTasks.size() != 0) {
						toggleEditMode();
					}
				} else if (v.getId() == R.id.all_selected) {
					// Works as a toggle: if every task is selected it clears them all, otherwise
					// it selects them all.
					boolean allSelected = isAllSelected();
					setAllSelected(!allSelected);
					updateSelectionState();
				} else if (v.getId() == R.id.select_delete) {
					confirmDelete();
					// Deletion happens only later, from the dialog's positive button; this call
					// just redraws the list as it is now.
					adapter.notifyDataSetChanged();
				} else if (v.getId() == R.id.title) {
					ActivityUtils.goBack(GameManagerActivity.this);
				}
			}
		};
	}

	private void initViews() {
		initClickListener();
		editButton = (TextView) findViewById(R.id.right_menu);
		selectAllButton = (TextView) findViewById(R.id.all_selected);
		deleteButton = (TextView) findViewById(R.id.select_delete);
		bottomLayout = (LinearLayout)findViewById(R.id.download_manager_bottom_ll);
		topLayout = (LinearLayout)findViewById(R.id.download_manager_top_ll);
		bgLayout = (RelativeLayout)findViewById(R.id.download_manager_bgview);
		TextView pauseAll = (TextView) findViewById(R.id.all_pause);
		TextView startAll = (TextView) findViewById(R.id.all_start);
		TextView title = (TextView) findViewById(R.id.title);

		editButton.setOnClickListener(clickListener);
		selectAllButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		pauseAll.setOnClickListener(clickListener);
		startAll.setOnClickListener(clickListener);
		title.setOnClickListener(clickListener);
	}

	/**
	 * With tasks present the top bar is shown; otherwise bgLayout shows an empty view chosen by
	 * flag: 0 after a user delete, 1 when downloads are finished, which also exits after a delay.
	 * Any other flag leaves bgLayout visible but empty.
	 */
	private void updateEmptyView(int flag) {
		if (downloadTasks != null && downloadTasks.size() != 0) {
			topLayout.setVisibility(View.VISIBLE);
			bgLayout.setVisibility(View.GONE);
		} else {
			// Clears earlier empty views so repeated calls do not stack them.
			bgLayout.removeAllViews();
			bgLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
			if (flag == 0) {
				View emptyView = EmptyViewUtil
						.createEmptyView(
								this,
								R.drawable.video_download_over,
								getString(R.string.video_delete_empty),getResources().getColor(R.color.t_2));
				bgLayout.addView(emptyView);
			} else if (flag == 1) {
				View emptyView = EmptyViewUtil
						.createEmptyView(
								this,
								R.drawable.video_download_over,
								getString(R.string.video_download_over),getResources().getColor(R.color.t_2));
				bgLayout.addView(emptyView);
				dismissAfterDelay();
			}
		}
	}

	private void dismissAfterDelay() {
		// A Handler built here uses the calling thread's looper, so goBack runs on the UI thread
		// 3000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ActivityUtils.goBack(GameManagerActivity.this);
			}
		}, 3000);
	}

	private void confirmDelete() {
		// A separate listener keeps the delete confirmation apart from the activity's own
		// onPositiveButtonClicked, which handles the network prompts by request code.
		DialogButtonListener l = new DialogButtonListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Params params) {
				deleteSelected();
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Params params) {

			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Params params) {
				
			}
		};
		SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setMessage(R.string.video_delete_mess).setNegativeButtonText(R.string.video_cancel_del)
				.setPositiveButtonText(R.string.video_continue_del).setCancelable(true);
		SimpleDialogFragment f = builder.build();
		f.setDialogListener(l);
		builder.show(f);
	}

	private void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			editButton.setText(R.string.edit_cancel);
			bottomLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
		} else {
			editButton.setText(R.string.download_edit);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}

		adapter.setEditMode(editMode);
		// Every switch clears all selections, so edit mode starts and ends with nothing selected
		// and the delete button disabled.
		setAllSelected(false);
		updateSelectionState();
	}

	public void updateSelectionState() {
		int count = 0;
		// The selected state lives on each DownloadInfo as its selected flag, so selection survives
		// adapter refreshes but is shared with anything else reading that flag.
		for (DownloadInfo item : downloadTasks) {
			if (item.isSelected()) {
				count++;
			}
		}

		// An empty list counts as all selected here, because zero selected items equals a size of
		// zero.
		if (downloadTasks.size() == count) {
			selectAllButton.setText(R.string.all_cancel);
		} else {
			selectAllButton.setText(R.string.all_sel);
		}

		// For example, 3 selected tasks enable the button and fill 3 into the delete_count format.
		if (count == 0) {
			deleteButton.setEnabled(false);
			deleteButton.setText(R.string.all_del);
		} else {
			deleteButton.setEnabled(true);
			String text = String
					.format(getString(R.string.delete_count), count);
			deleteButton.setText(text);
		}
	}

	/**
	 * Returns true for an empty list, since no item fails the check.
	 */
	private boolean isAllSelected() {
		for (int i = 0; i < downloadTasks.size(); i++) {
			if (!downloadTasks.get(i).isSelected()) {
				return false;
			}
		}
		return true;
	}

	private void setAllSelected(boolean flag) {
		for (int i = 0; i < downloadTasks.size(); i++) {
			downloadTasks.get(i).setSelected(flag);
		}
		adapter.setDownloads(downloadTasks);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Flips the flag of the task at position, which must be a valid index into downloadTasks;
	 * button labels are left to updateSelectionState.
	 */
	public void toggleSelection(int position) {

		DownloadInfo item = downloadTasks.get(position);
		item.setSelected(!item.isSelected());
		adapter.setDownloads(downloadTasks);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes each selected task through the manager and keeps the others in their order: with
	 * tasks A, B, C and only B selected, B is deleted and the list becomes A, C.
	 */
	private void deleteSelected() {
		List<DownloadInfo> remaining = new ArrayList<DownloadInfo>();
		for (int i = 0; i < downloadTasks.size(); i++) {
			DownloadInfo item = downloadTasks.get(i);
			if (item.isSelected()) {
				DownloadManager.FACADE.deleteTaskWithFiles(downloadTasks.get(i));
			} else {
				remaining.add(item);
			}
		}
		// Changed in place, so the same list object stays shared with the adapter.
		downloadTasks.clear();
		downloadTasks.addAll(remaining);
		adapter.setDownloads(downloadTasks);
		// Leaving edit mode clears the remaining flags; flag 0 then shows the post-delete empty
		// view if nothing is left.
		toggleEditMode();
		updateEmptyView(0);
	}

	@Override
	public void onLimitNotWifiStart(DownloadInfo info) {
		// The task travels in Params under REQUEST_SINGLE so a confirmed prompt can start exactly
		// this task.
		SimpleDialogFragment.createBuilder(
				getApplicationContext(), getSupportFragmentManager()).setTitle(
						R.string.dialog_tip_title).setMessage(
								"您现在使用的是运营商网络，继续下载可能会产生超额的流量费").setPositiveButtonText(R.string.positive_button).setRequestCode(REQUEST_SINGLE).setParams(new Params(info)).setNegativeButtonText(
										R.string.negative_button).show();
	}

	@Override
	public void onLimitNotWifiAllStart() {
		// Same prompt for the whole queue, using REQUEST_ALL and no params.
		SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
		.setTitle(R.string.dialog_tip_title).setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费").setPositiveButtonText(R.string.positive_button).setRequestCode(REQUEST_ALL).setNegativeButtonText(R.string.negative_button).show();
	}

	@Override
	public void onLimitStorageLow(DownloadInfo info) {
		ToastUtils.showToast(this, "存储空间不足");
	}

	@Override
	public void onLimitNetworkDisconnect(DownloadInfo info) {
		ToastUtils.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		if(REQUEST_ALL == requestCode){
			DownloadManager.FACADE.startQueue(this, true);
		} else if(REQUEST_SINGLE == requestCode){
			// Casts params.obj back to the DownloadInfo stored by onLimitNotWifiStart.
			DownloadManager.FACADE.startTask((DownloadInfo) params.obj, this, true);
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {
	}
	
	// Ignores clicks that follow the previous accepted click within CLICK_INTERVAL ms.
	public boolean canClick() {
		long curClickTime = System.currentTimeMillis();
		// Rejected clicks do not move the window: after a click accepted at 1000 ms, one at 1500
		// is rejected (500 ≤ 600) and one at 1700 is accepted.
		if (curClickTime - lastClickTime <= CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = curClickTime;
		return true;
	}
	
	private Handler handler = new Handler() {};
}
