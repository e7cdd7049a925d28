/*
 * Builds the settings screen and sends taps on its rows through one click handler to analytics
 * events, other screens, update checks or a confirmation dialog. When a dialog reports its
 * positive button, the request code decides what happens: 48 logs the user out and finishes with
 * result 200, and 42 clears cached data on a worker thread. That thread reports completion to
 * cacheHandler, which shows a toast and dismisses the shared progressDialog field. Leaving by the
 * back key or the home arrow sets result 300 only for a logged-in user.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.FeatureFlags;
import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.Params;
import com.evvenix.db.CacheStore;
import com.evvenix.UmengHelper;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements   android.view.View.OnClickListener, DialogButtonListener{

	/**
	 * dataVersionTv stays null when the data-update feature flag is off, so any code touching it
	 * must check for null first.
	 */
	private TextView versionTv, clearCacheTv, dataVersionTv;
	/**
	 * Created only when cache clearing starts. It is shared by the clearing flow, cacheHandler and
	 * onDestroy.
	 */
	private ProgressDialog progressDialog;

	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(ResourceIds.StringRes.app_setting));
		setContentView(ResourceIds.LayoutRes.activity_setting);
		setActionBar();
		// The layout must be set before initViews, because every findViewById call there depends
		// on it.
		initViews();
	}

	private void initViews() {
		// Logged-out users do not see the personal setting group or the logout row. The logout
		// listener below is still attached, and onClick rechecks the login state before showing
		// the dialog.
		if(!AppManager.getInstance().getListener().isLoggedIn()){
			findViewById(ResourceIds.IdRes.personal_setting).setVisibility(View.GONE);
			findViewById(ResourceIds.IdRes.logout).setVisibility(View.GONE);
		}
		findViewById(ResourceIds.IdRes.logout).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.personal_info_setting).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.account_setting).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.clear_cache).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.about).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.feedback).setOnClickListener(this);
		findViewById(ResourceIds.IdRes.update).setOnClickListener(this);
		RelativeLayout changeEnvir = (RelativeLayout) findViewById(ResourceIds.IdRes.changeEnvir);
		changeEnvir.setOnClickListener(this);
		// The environment switch row is shown only when user info exists and its privilege string
		// is exactly "1". Otherwise it is hidden if it was visible.
		if (AppManager.getInstance().getListener().getUserInfo() != null
				&& "1".equals(AppManager.getInstance().getListener().getUserInfo().getPrivilege())) {
			changeEnvir.setVisibility(View.VISIBLE);
		} else {
			if (changeEnvir.getVisibility() == View.VISIBLE) {
				changeEnvir.setVisibility(View.GONE);
			}
		}
		// With the flag off, dataVersionTv is never assigned and the data update row is hidden and
		// gets no listener.
		if (FeatureFlags.isDataUpdateEnabled())
		{
			dataVersionTv = (TextView) findViewById(ResourceIds.IdRes.data_version);
			dataVersionTv.setText("当前版本"+ ActionUtil.getDataVersion(this));
			findViewById(ResourceIds.IdRes.data_update).setOnClickListener(this);
		}
		else
		{
			findViewById(ResourceIds.IdRes.data_update).setVisibility(View.GONE);
		}
		versionTv = (TextView) findViewById(ResourceIds.IdRes.version);
		versionTv.setText("v" + ActionUtil.getAppVersion(this));
		clearCacheTv = (TextView) findViewById(ResourceIds.IdRes.clear_cache_tv);
		// When the summed size is 0, the label keeps its layout text. Otherwise it shows the size
		// formatted by FileUtils, and getCacheSize walks all cache paths a second time for that.
		if (getCacheSize() != 0) {
			clearCacheTv.setText(FileUtils.formatSize(getCacheSize()));
		}

	}

	/**
	 * The no-argument Handler constructor runs while the activity is being constructed, so the
	 * handler is bound to that thread's looper and handleMessage runs there. The clearing worker
	 * thread can therefore only touch the UI through this handler. Only what == 1 is acted on.
	 */
	Handler cacheHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					ToastUtils.showToast(getApplicationContext(), "清理成功");
					// onDestroy sets this field to null, so a message that arrives after the
					// activity is gone skips the dismiss.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					break;

				default:
					break;
			}
		}

	};

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceIds.IdRes.logout) {
			if (AppManager.getInstance().getListener().isLoggedIn()) {
				// Request code 48 routes confirmation to the logout branch of
				// onPositiveButtonClicked. A logged-out user's tap does nothing.
				SimpleDialogFragment.createBuilder(SettingActivity.this, getSupportFragmentManager())
						.setTitle(ResourceIds.StringRes.dialog_tip_title)
						.setMessage("确定要退出登录吗？").setPositiveButtonText("确定").setNegativeButtonText("取消")
						.setRequestCode(48).show();
			}
		} else if (id == ResourceIds.IdRes.personal_info_setting) {
			MobclickAgent.onEvent(this, "setting_userIofo");
			ActivityUtils.startActivity(this, UserInfoActivity.class);
		} else if (id == ResourceIds.IdRes.account_setting) {
			MobclickAgent.onEvent(this, "setting_bind");
			ActivityUtils.startActivity(this, UserAccountActivity.class);
		} else if (id == ResourceIds.IdRes.feedback) {
			MobclickAgent.onEvent(this, "setting_feedback");
			UmengHelper.startFeedback(this);
		} else if (id == ResourceIds.IdRes.about) {
			MobclickAgent.onEvent(this, "setting_about");
			AppManager.getInstance().getListener().startRoute(this, 0, null);
		} else if (id == ResourceIds.IdRes.clear_cache) {
			MobclickAgent.onEvent(this, "setting_clean");
			showClearCacheDialog();
		} else if (id == ResourceIds.IdRes.update) {
			UmengHelper.checkUpdateManual(this);
		} else if (id == ResourceIds.IdRes.changeEnvir) {
			AppManager.getInstance().getListener().startRoute(this, 2, null);
		}
        else if (id == ResourceIds.IdRes.data_update)
        {
            // Each callback's boolean is returned to DataUpdateManager. Only onUpdateDialogShown
            // returns false.
            DataUpdateManager.checkUpdateWithCallback(SettingActivity.this, new DataUpdateManager.UpdateCallback() {
                @Override
                public boolean onUpdateDialogShown() {
                    return false;
                }

                @Override
                public boolean onAppUpdateRequired() {
                    ToastUtils.showToast(SettingActivity.this, "软件版本过低，请升级软件");
                    return true;
                }

                @Override
                public boolean onDataInstalled() {
                    // dataVersionTv is only assigned when the data-update flag is on, so without
                    // this check the flag-off case would fail here.
                    if (dataVersionTv!=null)
                    {
                        dataVersionTv.setText("(当前版本"+ ActionUtil.getDataVersion(SettingActivity.this)+")");
                    }
                    ToastUtils.showToast(SettingActivity.this, "数据更新成功");
                    return true;
                }

                @Override
                public boolean onDownloadFailed() {
                    ToastUtils.showFailureToast(SettingActivity.this, "数据更新失败");
                    return true;
                }

                @Override
                public boolean onNoUpdate() {
                    ToastUtils.showToast(SettingActivity.this, "已经是最新数据版本");
                    return true;
                }
            });
        }
	}

	public void showClearCacheDialog() {
		// The dialog opens unless the formatted size is exactly the string "0". Request code 42
		// routes confirmation to the cache branch of onPositiveButtonClicked.
		if (!FileUtils.formatSize(getCacheSize()).equals("0")) {
			SimpleDialogFragment.createBuilder(SettingActivity.this, getSupportFragmentManager())
					.setTitle(ResourceIds.StringRes.dialog_tip_title)
					.setMessage("确定要清理缓存(" + FileUtils.formatSize(getCacheSize()) + ")吗?")
					.setPositiveButtonText("确定").setNegativeButtonText("取消")
					.setRequestCode(42).show();
		} else {
			ToastUtils.showToast(this, getResources().getString(ResourceIds.StringRes.no_cache));
		}
	}

	/*
	 * 获取缓存大小
	 */
	private long getCacheSize() {
		// Sums three directory sizes and one database file size as reported by FileUtils. For
		// example, 3,000,000 bytes of images, 1,000,000 of cache, 0 of JSON and 200,000 for the
		// database give 4,200,000.
		long allCacheSize = 0;
		allCacheSize += FileUtils.getPathSize(AppConfig.imagePath);
		allCacheSize += FileUtils.getPathSize(AppConfig.cachePathBase);
		allCacheSize += FileUtils.getPathSize(AppConfig.jsonPath);
		// The database file name is the databasePath value with "netcache.db" appended directly.
		allCacheSize += FileUtils.getFileSize(AppConfig.databasePath + "netcache.db");
		return allCacheSize;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// 48 means the logged-in user confirmed logout. The listener logs out, stored share
		// accounts are cleared, app data is wiped, and the activity finishes with result 200 and
		// an empty bundle.
		if (requestCode == 48) {
			AppManager.getInstance().getListener().logout();
			DefaultShareHost shareHelper = new DefaultShareHost(this);
			shareHelper.clearAccounts();
			FileUtils.clearAppData(this);
			ActivityUtils.finishWithResult(this, 200, new Bundle());
		} else if (requestCode == 42) {
			// The size label is blanked before clearing starts and is not refilled later in this
			// class.
			clearCacheTv.setText("");
			progressDialog = new ProgressDialog(this, ResourceIds.StyleRes.clear_progress_dialog);
			progressDialog.setMessage("清理中...");
			// The dialog cannot be cancelled, so it stays up until cacheHandler receives message 1
			// or the activity is destroyed.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// File deletion and CacheStore clearing run off the UI thread. Message 1 is sent only
			// after both calls return, so the toast and dismissal follow the actual clearing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.clearAppData(SettingActivity.this);
					CacheStore.clearCache(SettingActivity.this);
					cacheHandler.sendEmptyMessage(1);
				}
			}).start();
		}

	}

	@Override
	public void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from staying attached to a
		// destroyed activity. Nulling the field makes a late cacheHandler message skip its
		// dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home arrow and the back key share the same exit: result 300 is set only for
				// a logged-in user, then the activity finishes and the event is consumed by
				// returning true.
				if (AppManager.getInstance().getListener().isLoggedIn()) {
					setResult(300);
				}
				ActivityUtils.finishActivity(this);
				returnValue = true;
				break;

			default:
				returnValue = super.onOptionsItemSelected(item);
				break;

		}
		return returnValue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppManager.getInstance().getListener().isLoggedIn()) {
				setResult(300);
			}
			ActivityUtils.finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

}
