/*
 * Full-screen wallpaper pager. It takes a list of picture maps and a start index from the Intent
 * and shows each entry as an ImageFragment in a ViewPager. More entries are paged in from the
 * server as the user scrolls. Each ImageFragment reuses a local file or downloads one when its
 * page becomes visible, and records it in a static position-to-file map. The activity reads that
 * map to decide whether the save button shows and which file to save. Setting the wallpaper runs
 * on a worker thread, and WallpaperHandler reports the result on the main looper.
 */
package com.evvenix.viewtemplet.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.AppConfig;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.MediaCache;
import com.evvenix.viewtemplet.bean.RingListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 壁纸浏览页面
 */
public class MImagePagerActivity extends BaseActivity implements
		ResponseListener {
	private CatchExceptionViewPager viewPager;
	private TextView pageNumberView;
	private View saveButton;
	private View emptyView;
	private ImagePagerAdapter adapter;
	/**
	 * Index of the page on screen; it keys both ImageFragment.getCachedFile and loadBitmap, so it
	 * must match picList positions.
	 */
	private int currentIndex = 0;
	private TextView setWallButton;
	private LoadingDialog loadingDialog;
	/** 图片名 */
	String picName;

	/** 静态的关键字,用来显示URL地址 */
	public static final String KEY_URLS = "key_urls";
	/** 静态的关键字,用来显示图片的当前位置 */
	public static final String KEY_CURRENT_POS = "key_current_pos";
	/**
	 * Each map carries the image address under "pic_url"; the adapter count and loadBitmap read
	 * it, and onSuccess appends new pages to it.
	 */
	private ArrayList<Map<String, Object>> picList;
	/**
	 * Server page size from the extras, default -1; it is the modulus that decides when
	 * onPageScrolled fetches the next page.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setActionBar();
		dao = new ViewTempletDao(activity);
		dao.setListener(this);
		setTitle(getString(R.string.image_wallpager_title));
		loadingDialog = new LoadingDialog(this);
		Bundle bundle = getIntent().getExtras();
		picList = (ArrayList<Map<String, Object>>) bundle
				.getSerializable("gridItems");
		// -1 means no start page was passed, so initViews leaves the pager on its first item.
		currentIndex = bundle.getInt("index", -1);
		listSize = bundle.getInt("list_size", -1);
		viewTemplet = bundle.getParcelable("mViewTemplet");
		lastId = bundle.getString("mLastId");
		roleId = bundle.getString("mRoleId");
		setContentView(R.layout.my_activity_image_pager);
		// initViews must follow setContentView and the extras reads, because it looks up views in
		// this layout and builds the adapter over picList.
		initViews();
	}

	private String lastId;

	private String roleId;
	private Activity activity;

	/**
	 * 初始化
	 **/
	private void initViews() {
		// 初始化控件
		viewPager = ScreenUtils.findView(activity,
				R.id.img_pager);
		pageNumberView = ScreenUtils
				.findView(activity, R.id.page_num);
		saveButton = ScreenUtils.findView(activity, R.id.save_img);
		emptyView = ScreenUtils
				.findView(activity, R.id.empty);
		setWallButton = ScreenUtils.findView(activity,
				R.id.setWall);
		// 为ViewPager 设置适配器
		adapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// 设置当前页
		if (currentIndex != -1) {
			viewPager.setCurrentItem(currentIndex);
		}
		// Empties the static file map shared by all ImageFragment instances, so files recorded by
		// an earlier pager session are not reported as cached here.
		clearFragmentCache();
		refreshState();
		// 绑定控件的事件
		bindListeners();
	}

	/** 清除之前的缓冲 */
	private void clearFragmentCache() {
		ImageFragment.clearCache();
	}

	private void bindListeners() {
		setWallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and the disabled button are undone only in
				// WallpaperHandler.handleMessage, so every path in the worker below must send a
				// message.
				loadingDialog.show();
				setWallButton.setClickable(false);
				new Thread() {
					private WallpaperHandler handler = null;

					@Override
					public void run() {
						Looper.prepare();
						Looper looper = Looper.getMainLooper();
						// The handler is bound to the main looper, so handleMessage runs on the UI
						// thread and may touch the dialog and the button.
						handler = new WallpaperHandler(looper);
						handler.removeMessages(0);
						Bitmap bitmap = loadBitmap(currentIndex, 0);
						Message message;
						try {
							if (bitmap != null) {
								setWallpaper(bitmap);
								// A what of 1 means success; 0 falls to the handler's default
								// failure toast.
								message = handler.obtainMessage(1, 1,
										1, 0);
								// The bitmap is recycled only after setWallpaper has returned.
								bitmap.recycle();
							} else {
								message = handler.obtainMessage(
										0, 1, 1, 0);
							}
						} catch (IOException e) {
							e.printStackTrace();
							message = handler.obtainMessage(0, 1,
									1, 0);
						}
						handler.sendMessage(message);

						// This worker's looper is quit just before Looper.loop(), so the loop
						// returns at once and the thread ends after the result is sent.
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires on every scroll callback where the next page index is a multiple of
				// listSize. With listSize 20, pages 19, 39, and so on each start a loadRingList
				// request, only while no earlier request is pending. A listSize of 0 throws
				// ArithmeticException.
				if ((position + 1) % listSize == 0 && !ringListLoading) {
					ringListLoading = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadRingList(lastId, false);
						}
					}).start();
				}
				// At the last loaded item when it is not a page boundary, no further page was
				// delivered; the toast shows only while the user is dragging.
				if ((position + 1) % listSize != 0
						&& position + 1 == picList.size()) {
					if (pageState == ViewPager.SCROLL_STATE_DRAGGING) {
						ToastUtils.showToast(activity, "没有更多数据了");
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex in step with the pager, so the save and wallpaper actions act
				// on the visible page.
				currentIndex = position;
				refreshState();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				pageState = state;
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateSaveVisibility shows this button only when this lookup is non-null for the
				// current page.
				saveImage(ImageFragment.getCachedFile(currentIndex));
			}
		});
	}

	/** 页面滑动状态 */
	private int pageState;

	/**
	 * Set before a page request starts and cleared in onSuccess and onError, so onPageScrolled
	 * starts no second request while one is pending.
	 */
	private boolean ringListLoading;

	private ViewTempletListBean.ViewTemplet viewTemplet;

	/**
	 * The paging cursor is lastId. Results arrive in onSuccess under request id 100, and the
	 * useCache flag is passed to the dao unchanged.
	 */
	public void loadRingList(String lastId, boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[lastId]", lastId);
		params.put("params[type]", "1");
		// viewTemplet comes from the "mViewTemplet" extra; its api value is sent as the api
		// parameter.
		params.put("api", viewTemplet.getApi());
		if (!TextUtils.isEmpty(roleId)) {
			params.put("params[generalId]", roleId);
		}
		dao.getRingOrImageWallList(params, 100, useCache);
	}

	/**
	 * 保存文件
	 */
	private void saveImage(File savePath) {
		try {
			// Any exception from the gallery copy ends in the failure toast and skips the success
			// message.
			FileUtils.saveImageToGallery(activity, savePath);
		} catch (Exception e) {
			ToastUtils.showToast(
					this,
					"保存失败：图片不存在或者SD卡不可用");
			return;
		}

		ToastUtils.showLongToast(
				this,
				"图片已保存（手机相册 -> " + AppConfig.appFolder + "）");
	}

	/**
	 * The only page-dependent state is the save button and the empty view, so this delegates to
	 * updateSaveVisibility.
	 */
	private void refreshState() {
		updateSaveVisibility();
	}

	/**
	 * Saves a Bitmap into specified location.
	 * 
	 * @param bitmap
	 *            The bitmap to save.
	 * @param folder
	 *            Folder to save in on the sdcard.
	 * @param name
	 *            The name of the file to create.
	 * @return The file path of where the bitmap was saved or empty string if
	 *         there was a problem saving.
	 */
	public static String saveBitmap(Bitmap bitmap, String folder, String name) {
		// msg stays empty when the bitmap is null or writing fails, which is how callers detect
		// failure.
		String msg = "";
		if (bitmap != null) {
			File dir = new File(folder);
			if (dir.exists() == false) {
				// mkdir creates only the last directory, so the parent of folder must already
				// exist.
				dir.mkdir();
			}
			// folder is joined to name without a separator, so it must end with one; for "/pics/"
			// and "a.jpg", an existing file leads to "/pics/(1)a.jpg", then "(2)a.jpg", and so on.
			String fn = folder + name;
			File file = new File(fn);
			int i = 1;
			while (file.exists()) {
				fn = folder + "(" + i + ")" + name;
				file = new File(fn);
				i++;
			}
			try {
				OutputStream fOut = new FileOutputStream(file);
				// The output is always JPEG at quality 100, whatever extension name has.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				msg = fn;
			} catch (IOException e) {
			}
		}
		return msg;
	}

	/**
	 * A null entry means the current page's image is not on disk yet, so the save button is hidden
	 * but keeps its layout space, and the empty view is shown.
	 */
	private void updateSaveVisibility() {
		File file = ImageFragment.getCachedFile(currentIndex);
		if (file == null) {
			saveButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void doNothing() {
	}

	/**
	 * refreshState checks currentIndex rather than pos, so a page that finishes loading off screen
	 * only refreshes the visible page's state.
	 */
	public void onImageReady(int pos) {
		refreshState();
	}

	// Fragment缓存
	private SparseArray<ImageFragment> fragmentCache;

	/**
	 * Builds one ImageFragment per picList entry and keeps it in fragmentCache by position, so
	 * getItem returns the same instance when the pager asks again.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public Fragment getItem(int pos) {
			if (fragmentCache == null) {
				fragmentCache = new SparseArray<ImageFragment>();
			}
			ImageFragment fragment = fragmentCache.get(pos);
			if (fragment == null) {
				fragment = new ImageFragment();
				Map<String, Object> map = picList.get(pos);
				String url = (String) map.get("pic_url");
				Bundle args = new Bundle();
				// The fragment reads its URL and position back from these arguments when it
				// becomes visible.
				args.putString(ImageFragment.KEY_URL, url);
				args.putInt(ImageFragment.KEY_POS, pos);
				fragment.setArguments(args);
				fragmentCache.put(pos, fragment);
			}
			return fragment;
		}
	}

	/**
	 * Shows one image. Loading starts in setUserVisibleHint(true), and display needs both a ready
	 * file (isLoaded) and a created view (viewCreated); whichever comes second triggers
	 * loadImageIfReady.
	 */
	public static class ImageFragment extends Fragment {
		private static final String KEY_URL = "key_url";
		private static final String KEY_POS = "key_pos";

		private View rootView;
		private ScaleImageView photoView;
		private boolean isLoaded = false;
		private boolean viewCreated = false;
		/**
		 * Stops the same image from being shown twice; onCreateView resets it so a recreated view
		 * gets its image again.
		 */
		private boolean imageShown = false;
		private String imageUrl;
		private int position;

		private static SparseArray<File> cachedFiles;

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			viewCreated = false;
			imageShown = false;
			rootView = inflater.inflate(
					R.layout.fragment_image, container,
					false);
			photoView = ScreenUtils.findView(
					rootView, R.id.imageView);
			photoView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap on the image closes the pager; the check skips an activity
							// that is already gone or finishing.
							if (getActivity() != null
									&& !getActivity()
											.isFinishing()) {
								getActivity().finish();
							}
						}
					});
			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			viewCreated = true;
			loadImageIfReady();
		}

		private void loadImageIfReady() {
			if (isLoaded && viewCreated && !imageShown) {
				imageShown = true;
				// The activity is told first, so the save button for this position is refreshed
				// before the image is set.
				if (getActivity() instanceof MImagePagerActivity) {
					((MImagePagerActivity) getActivity())
							.onImageReady(position);
				}
				// cachedFiles holds this position whenever isLoaded is true, since both are set
				// together in setUserVisibleHint and onDownloaded.
				String path = cachedFiles.get(position)
						.getAbsolutePath();
				photoView.setImagePath(path);
			}
		}

		public static void clearCache() {
			if (cachedFiles != null) {
				cachedFiles.clear();
			}
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser) {
				// Arguments are read here, so position and imageUrl are set only once the page has
				// been made visible.
				imageUrl = getArguments().getString(KEY_URL);
				position = getArguments().getInt(KEY_POS, 0);
				if (cachedFiles == null) {
					cachedFiles = new SparseArray<File>();
				}
				// Reset so that a true left from an earlier visit does not show the image before
				// this check finishes.
				isLoaded = false;
				final File file = getCacheFile(imageUrl);
				if (file != null && file.exists() && file.canRead()) {
					cachedFiles.put(position, file);
					isLoaded = true;
					loadImageIfReady();
				} else {
					// The download runs off the main thread; onPostExecute returns to the main
					// thread, so cachedFiles and the view are updated only on the UI thread.
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							return downloadImage(params);
						}

						@Override
						protected void onPostExecute(
								Boolean result) {
							onDownloaded(result);
						}

						protected Boolean downloadImage(
								Void... params) {
							return NetworkUtil.downloadFile(
									imageUrl, file);
						}

						protected void onDownloaded(
								Boolean result) {
							// Success is judged by the file on disk, not by the downloadFile
							// result.
							if (file != null
									&& file.exists()
									&& file.canRead()) {
								cachedFiles.put(position,
										file);
								isLoaded = true;
							} else {
								isLoaded = false;
							}
							loadImageIfReady();
						}
					}.execute();
				}
			}
		}

		public static File getCachedFile(int pos) {
			return cachedFiles == null ? null : cachedFiles
					.get(pos);
		}

		/**
		 * 根据URl获取文件
		 * 
		 * @param url
		 *            要获取文件的url
		 * @return 返回指定url的文件
		 */
		private File getCacheFile(String url) {
			// 根据路径来命名
			String nextName = url.substring(0, url.lastIndexOf("/") - 1);
			// For "/img/ab/x.jpg", nextName drops the last slash and one more character, giving
			// "/img/a"; fileName becomes "a_x.jpg", and the extension is then stripped to give
			// "a_x".
			String fileName = nextName.substring(nextName
					.lastIndexOf("/") + 1)
					+ "_"
					+ url.substring(url.lastIndexOf("/") + 1);
			if (fileName.contains(".")) {
				fileName = fileName.substring(0,
						fileName.lastIndexOf("."));
			}
			// The file may not exist yet; setUserVisibleHint uses exists() and canRead() to decide
			// whether to download it.
			return new File(AppConfig.cachePathBase, fileName);
		}
	}

	/**
	 * Decodes the cached image for picList[pos] at full size. It returns null when the file is
	 * missing, unreadable or too large to decode; in that case the cache entry is deleted and
	 * MediaCache.fetchCachedPath is called again for the URL.
	 */
	public Bitmap loadBitmap(int pos, int type) { // 加载图片
		System.gc();
		Map<String, Object> map = picList.get(pos);
		String url = map.get("pic_url") + "";
		String imgPath = MediaCache.fetchCachedPath(url, MediaCache.TYPE_IMAGE);

		String nextName = url.substring(0, url.lastIndexOf("/") - 1);
		String fileName = nextName.substring(nextName.lastIndexOf("/") + 1)
				+ "_" + url.substring(url.lastIndexOf("/") + 1);
		// picName gets the same directory_file form as ImageFragment.getCacheFile, but keeps the
		// extension.
		picName = fileName;
		Bitmap bitmap = null;
		try {
			// An OutOfMemoryError while decoding is caught and leaves bitmap null, so it is
			// handled like a missing file.
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (OutOfMemoryError e) {
		}
		if (bitmap == null) {
			MediaCache.deleteCached(url, MediaCache.TYPE_IMAGE);
			MediaCache.fetchCachedPath(url, MediaCache.TYPE_IMAGE);
		}

		return bitmap;
	}

	/**
	 * Turns a result into a toast: what 1 is success, 2 carries a saved file path in obj and asks
	 * the media scanner to index it, and anything else is failure.
	 */
	class WallpaperHandler extends Handler {

		public WallpaperHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.showToast(MImagePagerActivity.this, "壁纸设置成功！");
				break;

			case 2:
				ToastUtils.showToast(MImagePagerActivity.this, "壁纸已下载到:"
						+ msg.obj);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(msg.obj + ""));
				intent.setData(uri);
				sendBroadcast(intent);
				break;

			default:
				ToastUtils.showToast(MImagePagerActivity.this, "操作失败，请重试！");
				break;
			}
			// Runs for every message, undoing the dialog and the disabled button set by the
			// wallpaper click handler.
			loadingDialog.dismiss();
			setWallButton.setClickable(true);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(this);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private ViewTempletDao dao;

	/**
	 * Handles request 100 from loadRingList. A null bean shows the end-of-list toast; a page with
	 * no items changes nothing.
	 */
	@Override
	public void onSuccess(int requestId, BaseBean bean) {
		ringListLoading = false;

		if (bean == null) {
			ToastUtils.showToast(activity, "没有更多数据了");
			return;
		}
		if (!((RingListBean) bean).getData().isEmpty()) {
			RingListBean newPage = (RingListBean) bean;
			// ringList accumulates every page received, so the lastId below is the id of the last
			// item received so far.
			if (ringList == null) {
				ringList = (RingListBean) bean;
			} else {
				ringList.getData().addAll(((RingListBean) bean).getData());
			}
			// 更新lastId
			lastId = ringList.getData().get(ringList.getData().size() - 1)
					.getId();

			// Each new item becomes a map holding only "pic_url", the key the adapter and
			// loadBitmap read; notifyDataSetChanged then lets getCount grow.
			ArrayList<Map<String, Object>> updatePicList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < newPage.getData().size(); i++) {
				final RingListBean.RingMasterModel model = newPage.getData().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pic_url", model.getResource_path());
				updatePicList.add(map);

			}
			picList.addAll(updatePicList);

			adapter.notifyDataSetChanged();
		}
	}

	private RingListBean ringList;
	private LoadingDialog listLoadingDialog;

	@Override
	public void onStart(int requestId) {

	}

	@Override
	public void onError(VolleyError error, int requestId) {
		// Clearing the flag lets the next scroll to a page boundary retry the request.
		ringListLoading = false;
		if (listLoadingDialog != null) {
			listLoadingDialog.dismiss();
		}
	}
}
