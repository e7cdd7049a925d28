/*
 * A list fragment that fills itself from pages of ring items, requested with type 100 through
 * ViewTempletDao using the template and id from its arguments. mLastId is the page cursor shared
 * by loadNewMsg, loadOldMsg, loadRingList and onSuccess. "0" makes a response replace the list,
 * and any other value makes it append. isLoading is set in onStart and cleared on success or
 * error. The adapter sends item actions back through ItemActionListener. Toggling and playing
 * share the single mediaPlayer field with a preparing worker thread and main-thread callbacks. The
 * set-as methods write a MediaStore row for the cached file and then set the system default.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.MediaCache;
import com.evvenix.viewtemplet.listener.ItemActionListener;
import com.evvenix.viewtemplet.adapter.MoreRingListAdapter;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Ring list page: loads ring items page by page, plays one item at a time on a play click and sets a
 * cached copy as call, notification or alarm sound.
 */
public class AGameRingListFrament extends AbstractListFragment implements ResponseListener,
        PullToRefreshListener, ItemActionListener {
    /**
     * Null until the first response arrives. The adapter is built over this bean's data list, so
     * later pages added to that list show after notifyDataSetChanged.
     */
    private RingListBean ringList;

    @Override
    public ListBean getList() {
        return getRingList();
    }

    public RingListBean getRingList() {
        return ringList;
    }

    private ViewTempletDao viewTempletDao;
    private MoreRingListAdapter adapter;

    private int selectedIndex;
    /**
     * Holds at most one player. It is released when a different item is played and dropped on
     * stop, on loss of visibility and after a failed prepare.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Stops loadOldMsg from starting a second page request while one is in flight.
     */
    private boolean isLoading;
    private String[] ringtoneOptions = new String[]{"设为来电铃声", "设为通知铃声",
            "设为闹钟铃声",};
    /**
     * When it is non-empty it is sent as params[generalId].
     */
    private String generalId;
    private ViewTempletListBean.ViewTemplet viewTemplet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            generalId = args
                    .getString("VIEWTEMPLET_PARAM_ID");
            // Without a template, onViewCreated creates no dao and loads nothing.
            viewTemplet = args.getParcelable("VIEWTEMPLET");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (viewTemplet != null) {
            viewTempletDao = new ViewTempletDao(getActivity());
            viewTempletDao.setListener(this);
            // Only this first request asks the dao to use its cache. Refreshes, later pages and
            // retries pass false.
            loadRingList(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finish(getActivity());
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void initTitle(View rootView) {
    }

    @Override
    protected void loadNewMsg() {
        // Resetting the cursor to "0" makes onSuccess replace the list and rebuild the adapter,
        // rather than append.
        mLastId = "0";
        loadRingList(false);
    }

    @Override
    protected void loadOldMsg() {
        mPullRefreshListView.showLoadingFooter();
        // The next page starts after the id of the last loaded item; this assumes ringList already
        // holds at least one item.
        // isLoading stops a second page request while one is running, and mLastId is left as is.
        if (!isLoading) {
            mLastId = ringList.getData().get(ringList.getSize() - 1).getId();
            loadRingList(false);
        }
    }

    @Override
    protected void buildListAdapter() {
        // An empty first page shows the empty view and marks hasData false. Otherwise a new
        // adapter wraps the data list, and this fragment is the adapter's action listener.
        if (ringList != null) {
            if (ringList.getData().isEmpty()) {
                mPullRefreshListView.setHasMoreData();
                hasData = false;
                mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), R.drawable.empty_icon__4, getString(R.string.role_ring_empty)));
            } else {
                adapter = new MoreRingListAdapter(getActivity(),
                        ringList.getData(), this);
                getListView().setAdapter(adapter);
            }
        }
    }

    @Override
    protected void listViewItemClick(AdapterView arg0, View arg1, int arg2,
                                     long arg3) {
    }

    /**
     * Example: with generalId "12" and mLastId "0", the request sends params[lastId]=0,
     * params[type]=2, params[generalId]=12 and the template's api. Without generalId, only the
     * generalId entry is left out.
     */
    public void loadRingList(boolean useCache) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[lastId]", mLastId); // 最后一条的id

        param.put("params[type]", "2"); // 2是铃声
        if (!TextUtils.isEmpty(generalId)) {
            param.put("params[generalId]", generalId);
            param.put("api", viewTemplet.getApi());
        } else {
            param.put("api", viewTemplet.getApi());
        }

        viewTempletDao.getRingOrImageWallList(param,
                100, useCache);
    }

    /**
     * The file's one media row is flagged only as ringtone. The default is changed only when a row
     * is returned.
     */
    public void setAsCallRingtone(String filepath, String title) {
        File k = new File(filepath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath picks the internal or external audio table from the file path.
        // saveMediaRow queries and writes that same table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
                .getAbsolutePath());

        Uri newUri = saveMediaRow(uri, k, values);
        if (newUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getActivity().getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like setAsCallRingtone, but the row is flagged only as a notification and the
     * notification default is set.
     */
    public void setAsNotificationRingtone(String filepath, String title) {
        File k = new File(filepath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
                .getAbsolutePath());

        Uri newUri = saveMediaRow(uri, k, values);
        if (newUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(getActivity().getApplicationContext(), "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
            System.out.println("setMyNOTIFICATION-----提示音");
        }
    }

    /**
     * Works like setAsCallRingtone, but the row is flagged only as an alarm and the alarm default
     * is set.
     */
    public void setAsAlarmRingtone(String filepath, String title) {

        File k = new File(filepath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
                .getAbsolutePath());

        Uri newUri = saveMediaRow(uri, k, values);
        if (newUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(getActivity().getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
            System.out.println("setMyNOTIFICATION------闹铃音");
        }
    }

    /**
     * A row already kept for the file is updated in place, so a default sound set from it before
     * keeps pointing at a row; otherwise one is inserted. Returns the row's uri, or null.
     */
    private Uri saveMediaRow(Uri uri, File k, ContentValues values) {
        ContentResolver resolver = getActivity().getContentResolver();
        // Matches rows whose DATA column equals the file's absolute path, and takes the first
        // match's id.
        Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()}, null);
        try {
            if (row != null && row.moveToFirst()) {
                Uri rowUri = ContentUris.withAppendedId(uri, row.getLong(0));
                resolver.update(rowUri, values, null, null);
                return rowUri;
            }
            return resolver.insert(uri, values);
        } finally {
            if (row != null) {
                row.close();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen stops playback and drops the player, so the next play click builds a
        // new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRequestRetry() {
        // Both retries reload from the current mLastId, so a failed page is asked for again from
        // the same cursor.
        loadRingList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadRingList(false);
    }

    /**
     * Set to false only when the first page comes back empty.
     */
    private boolean hasData = true;

    @Override
    public void onSuccess(int requestType, BaseBean resultBean) {
        // A response that arrives after the fragment is detached is dropped.
        if (!isAdded())
            return;
        switch (requestType) {
            case 100:
                // Cases: the very first response sets the list and builds the adapter. A later
                // null bean changes nothing. Cursor "0" replaces the list. Any other cursor
                // appends the page, or marks the end when the page is empty.
                if (ringList == null) {
                    ringList = (RingListBean) resultBean;
                    if (ringList == null) {
                        break;
                    }
                    mPullRefreshListView.setHasMoreData();
                    buildListAdapter();
                } else if (resultBean == null) {

                } else {
                    if ("0".equals(mLastId)) {
                        ringList = (RingListBean) resultBean;
                        mPullRefreshListView.setHasMoreData();
                        buildListAdapter();
                    } else {
                        if (((RingListBean) resultBean).getData() == null || ((RingListBean) resultBean).getData().isEmpty()) {
                            mPullRefreshListView.setNoMoreData();
                        } else {
                            // Example: with list_size 20, a page of 20 items leaves more to load,
                            // while a page of 15 marks the end. Either way the items are appended.
                            if (((RingListBean) resultBean).getData().size() < resultBean.getList_size()) {
                                mPullRefreshListView.setNoMoreData();
                            } else {
                                mPullRefreshListView.setHasMoreData();
                            }
                            ringList.getData().addAll(((RingListBean) resultBean).getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Ends the pull or footer state and re-enables loadOldMsg.
                mPullRefreshListView.onRefreshComplete();
                isLoading = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(int requestType) {
        // isLoading is set for every request type, but it is cleared only in the type-100 paths of
        // onSuccess and onError.
        isLoading = true;
        switch (requestType) {
            case 100:
                // The full-screen loading view is used only before any list exists. Later pages
                // rely on the footer shown in loadOldMsg.
                if (getRingList() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError arg0, int requestType) {
        isLoading = false;
        switch (requestType) {
            case 100:
                // This fragment is passed as the retry listener, so a retry reloads from the
                // current mLastId.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onToggleOptions(int index) {
        if (ringList != null) {
            for (int i = 0; i < ringList.getData().size(); i++) {
                ringList.getData().get(i).isShowOperate = false;
            }
        }
        if (ringList.getData().get(index).isShowOperate) {
            ringList.getData().get(index).isShowOperate = false;
        } else {
            ringList.getData().get(index).isShowOperate = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Index of the item the current player belongs to. It starts at 0.
     */
    private int playingIndex;

    @Override
    public void onPlayClick(final int position) {
        // Playing a different item releases the old player, so a fresh one is built for the new
        // item.
        if (playingIndex != position && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (position < ringList.getData().size()) {
            playingIndex = position;
            // Warms the audio cache for the item on a background thread. The result is not used
            // here, and the set-as methods fetch the cached path again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaCache.fetchCachedPath(
                            ringList.getData().get(position)
                                    .getResource_path(), MediaCache.TYPE_AUDIO);
                }
            }).start();
            final String resource_path = ringList.getData().get(position)
                    .getResource_path();

            // Only the clicked item keeps its play state, so at most one row shows as playing.
            for (int i = 0; i < ringList.getData().size(); i++) {
                if (i != playingIndex) {
                    ringList.getData().get(i).isPlayState = "0";
                }
            }
            // Trace: the first click on an item with no player moves "0" to "1", and onPrepared
            // later sets "2" and starts playback. The next click moves "2" to "0" and pauses. The
            // click after that moves "0" to "2" and resumes.
            if ("0".equals(ringList.getData().get(position).isPlayState)) {// 还没播放,或者已经停止的
                if (mediaPlayer != null) {
                    ringList.getData().get(position).isPlayState = "2";
                } else {
                    ringList.getData().get(position).isPlayState = "1";
                }
            } else if ("2".equals(ringList.getData().get(position).isPlayState)) {// 正在播放的
                ringList.getData().get(position).isPlayState = "0";
            }
            adapter.notifyDataSetChanged();
            // With an existing player for the same item, a play click toggles pause and resume.
            if (mediaPlayer != null && !"1".equals(ringList.getData().get(position).isPlayState)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                final MediaPlayer player = mediaPlayer;
                // prepare blocks, so it runs off the main thread. On failure the captured player
                // is handed over, so a newer player that replaced it is not cleared.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mediaPlayer.setDataSource(resource_path);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            onPrepareFailed(player, position);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            onPrepareFailed(player, position);
                        }

                    }
                }).start();

                // After completion the player is kept. A later click on the same item moves "0" to
                // "2" and calls start on that player again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ringList.getData().get(position).isPlayState = "0";
                        adapter.notifyDataSetChanged();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ringList.getData().get(position).isPlayState = "2";
                        adapter.notifyDataSetChanged();
                        mp.start();
                    }
                });
            }

            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onSetCallRingtone(int position) {
        // fetchCachedPath runs on the calling thread here, and its path is what gets written into
        // MediaStore.
        String title = ringList.getData().get(position).getName();
        setAsCallRingtone(
                MediaCache.fetchCachedPath(
                        ""
                                + ringList.getData().get(position)
                                .getResource_path(), MediaCache.TYPE_AUDIO),
                title);
        onRingtoneSetDone(position);
    }

    @Override
    public void onSetAlarmRingtone(int position) {
        String title = ringList.getData().get(position).getName();
        setAsAlarmRingtone(
                MediaCache.fetchCachedPath(""
                        + ringList.getData().get(position).getResource_path(),
                        MediaCache.TYPE_AUDIO), title);
        onRingtoneSetDone(position);
    }

    @Override
    public void onSetNotificationRingtone(int position) {
        String title = ringList.getData().get(position).getName();
        setAsNotificationRingtone(
                MediaCache.fetchCachedPath(""
                        + ringList.getData().get(position).getResource_path(),
                        MediaCache.TYPE_AUDIO), title);
        onRingtoneSetDone(position);
    }

    private void onRingtoneSetDone(int position) {
    }

    private void onPrepareFailed(final MediaPlayer player, final int position) {
        // Failures come from the worker thread, so the state change is posted to the main looper.
        // The field and the item state are reset only if the failed player is still the current
        // one. The failed player is released either way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == player) {
                    mediaPlayer = null;
                    ringList.getData().get(position).isPlayState = "0";
                    adapter.notifyDataSetChanged();
                }
                player.release();
            }
        });
    }

    // 不可见时停止播放铃声
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
        }

        // The player is stopped before the visibility change is passed on.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stops and drops the player in the same way as onStop.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }
}
