/*
 * Decides whether a download may start and reacts to device events. checkCondition combines
 * network state and the free space needed for an item's remaining bytes into a result code, and
 * checkDownload turns that code into a listener callback plus a go/no-go boolean. A lazily created
 * singleton holds the application context. start reads the stored records, notes the external
 * storage state and registers a storage receiver and a connectivity receiver; destroy undoes this
 * and drops the singleton. The connectivity receiver pauses or restarts all downloads through
 * DownloadManagerEx and marks affected unfinished records in VideoDownloadManager as paused,
 * saving each one.
 */
package com.evvenix.component.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.evvenix.component.AppContext;
import com.evvenix.component.ProgressCalculator;
import com.evvenix.component.c.DownloadDatabase;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.notification.DownloadNotifier;
import com.evvenix.download.core.DownloadManagerEx;
import com.evvenix.task.base.NetworkUtils;
import com.evvenix.res.text.StringIds;
import com.evvenix.support.component.util.ToastUtils;

import java.util.List;

/**
 * Result codes skip values (0, 1, 3, 6, 7, 8), and checkDownload switches on the names, so a new
 * code needs its own case there or it passes as allowed.
 */
public class DownloadManager2 {
    /**
     * 可以继续下载
     */
    public static final int RESULT_OK = 0;

    /**
     * 不是无线网络而且需要提醒
     */
    public static final int RESULT_NOT_WIFI = 1;

    /**
     * 因为网络问题无法下载
     */
    public static final int RESULT_NETWORK_DISCONNECTED = 3;

    /**
     * 存储空间不足
     */
    public static final int RESULT_INTERNAL_STORAGE_LOW = 6;

    /**
     * Returned by checkStorage when the path is outside "/data/data/", external media is mounted,
     * and its free size is below the remaining bytes.
     */
    public static final int RESULT_EXTERNAL_STORAGE_LOW = 7;

    /**
     * Returned by checkStorage when an item stored outside "/data/data/" is checked while the
     * external storage state is not MEDIA_MOUNTED.
     */
    public static final int RESULT_EXTERNAL_NOT_MOUNTED = 8;
    public static final int MESSAGE_UPDATE = 1001;
    private static final String TAG = "VideoDownloadManager";
    /**
     * Created on the first getInstance and cleared by destroy, so a later getInstance builds a
     * fresh manager whose receivers stay unregistered until start runs again.
     */
    private static DownloadManager2 INSTANCE = null;


    /**
     * Static, so the flag outlives a destroyed instance; unregisterStorageReceiver checks it and
     * skips a second unregister.
     */
    private static boolean storageReceiverRegistered = false;
    /**
     * Application context captured at construction; the network receiver and destroy both use it,
     * and destroy sets it to null.
     */
    private Context context = null;

    /**
     * Snapshot taken in start; the storage receiver does not update it.
     */
    private boolean externalStorageMounted = true;
    /**
     * Filled in by the network receiver on each connectivity broadcast, which also keeps the
     * latest active network in activeNetworkInfo.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetworkInfo;

    private DownloadManager2() {
        context = AppContext.getAppContext();

    }

    /**
     * Must run before destroy. destroy unregisters the network receiver without a registered flag,
     * and Android throws IllegalArgumentException for a receiver that was never registered.
     * Passing null to notifyStatus reads the records without posting any message.
     */
    public void start() {
        notifyStatus(null);
        externalStorageMounted = isExternalStorageMounted();
        registerStorageReceiver();
        registerNetworkReceiver();
    }


    /**
     * Double-checked creation under a lock on the TAG string; once the instance exists, the outer
     * null check skips the lock.
     */
    public static DownloadManager2 getInstance() {
        if (INSTANCE == null) {
            synchronized (TAG) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadManager2();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Works on INSTANCE rather than this, so a call through a stale reference still tears down
     * whatever instance is current. The receivers are unregistered before the context is nulled,
     * because the network unregister needs that context. Notifications are then cancelled through
     * AppContext.
     */
    public void destroy() {
        if (INSTANCE != null) {
            INSTANCE.unregisterStorageReceiver();
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }
            INSTANCE.context = null;
            DownloadNotifier.cancelAll(AppContext.getAppContext());
            setInstance(null);
        }
    }

    /**
     * With a null listener the check still runs, but the method always returns true. With a
     * listener, only RESULT_OK or a code outside the switch returns true, and each blocking code
     * fires one callback. A null info, meaning a start-all request, gets onLimitNotWifiAllStart
     * instead of the per-item callback.
     */
    public boolean checkDownload(DownloadInfo info, DownloadListener2 listener) {
        int check = checkCondition(info);
        boolean result = true;
        if (listener != null) {
            switch (check) {
                case RESULT_EXTERNAL_NOT_MOUNTED:
                case RESULT_EXTERNAL_STORAGE_LOW:
                case RESULT_INTERNAL_STORAGE_LOW:
                    listener.onLimitStorageLow(info);
                    result = false;
                    break;
                case RESULT_NETWORK_DISCONNECTED:
                    listener.onLimitNetworkDisconnect(info);
                    result = false;
                    break;
                case RESULT_NOT_WIFI:
                    if (info == null) {
                        listener.onLimitNotWifiAllStart();
                    } else {
                        listener.onLimitNotWifiStart(info);
                    }
                    result = false;
                    break;

            }
        }
        return result;
    }

    /**
     * Loads all records from DownloadDatabase. A non-null handler then receives an empty message
     * with what = 100.
     */
    public void notifyStatus(Handler handler) {
        DownloadInfo[] all = DownloadDatabase.getInstance().getAllDownloadInfos();
        if (all != null && all.length > 0) {
            for (DownloadInfo info : all) {
                if (info.getStatus() == DownloadInfo.STATUS_WAITING) {
                }
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }


    /**
     * The order of the tests sets the priority: no network beats low storage, and low storage
     * beats non-Wi-Fi. For example, a mobile connection with enough space returns RESULT_NOT_WIFI,
     * while the same item without enough space returns a storage code. Once Wi-Fi is connected,
     * the result is RESULT_OK whatever the mobile data setting.
     */
    public int checkCondition(DownloadInfo info) {
        int result = RESULT_OK;
        if (!NetworkUtils.isNetworkAvailable()) {
            result = RESULT_NETWORK_DISCONNECTED;
        } else if ((result = checkStorage(info)) == RESULT_OK) {
            if (!NetworkUtils.isWifiConnected()) {
                result = RESULT_NOT_WIFI;
            } else if (NetworkUtils.isMobileDataEnabled()) {
                result = RESULT_OK;
            } else {
                result = RESULT_OK;
            }
        }
        return result;
    }

    /**
     * Remaining bytes are the resolved total minus downloadSize; a 100,000,000-byte file with
     * 40,000,000 downloaded needs 60,000,000 free. Paths starting with "/data/data/" are compared
     * with internal data space, and any other non-empty path needs mounted external storage with
     * that much space. A null info, or a null or empty path, returns RESULT_OK with no check.
     */
    public int checkStorage(DownloadInfo info) {
        int result = RESULT_OK;
        if (info != null) {
            boolean checkInternal = false;
            boolean checkExternal = false;
            long remain = info.resolveTotalSize() - info.downloadSize;
            String path = info.getLocalPath();
            if ((path != null) && path.length() > 0) {
                if (path.startsWith("/data/data/")) {
                    checkInternal = true;
                } else {
                    checkExternal = true;
                }
            }
            if (checkInternal && ProgressCalculator.getDataAvailableSize() < remain) {
                result = RESULT_INTERNAL_STORAGE_LOW;
            } else if (checkExternal) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    result = RESULT_EXTERNAL_NOT_MOUNTED;
                } else if (ProgressCalculator.getExternalAvailableSize() < remain) {
                    result = RESULT_EXTERNAL_STORAGE_LOW;
                }
            }
        }
        return result;
    }

    /**
     * Registered for five media actions but acts only on ACTION_MEDIA_EJECT, pausing every
     * download; the first clause of the test is true whenever the second one is.
     */
    private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    && Intent.ACTION_MEDIA_EJECT.equals(action)) {
                DownloadManagerEx.pauseAll();
            }
        }
    };

    /**
     * Uses the outer context field, not the broadcast's context, so it relies on destroy
     * unregistering it before that field is nulled.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                DownloadInfo downloadInfo = null;
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // getUnfinishedInfos returns a new list of the same DownloadInfo objects, so the
                // status changes below alter the records VideoDownloadManager holds, and each is
                // then saved.
                List<DownloadInfo> list = VideoDownloadManager.getInstance().getUnfinishedInfos();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    // On a connection that is not Wi-Fi, every download is paused, and both
                    // downloading and waiting records are marked paused.
                    if (!NetworkUtils.isWifiConnected()) {
                        DownloadManagerEx.pauseAll();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                downloadInfo = list.get(i);
                                if (downloadInfo.status == DownloadInfo.STATUS_DOWNLOADING
                                        || downloadInfo.status == DownloadInfo.STATUS_WAITING) {
                                    downloadInfo.status = DownloadInfo.STATUS_PAUSED;
                                    VideoDownloadManager.getInstance().saveInfo(downloadInfo);
                                }
                            }
                        }
                    } else if (NetworkUtils.isNetworkAvailable()
                            && NetworkUtils.isMobileDataEnabled()) {
                        // Reached on Wi-Fi only when NetworkUtils also reports mobile data as
                        // enabled; otherwise nothing is restarted here.
                        DownloadManagerEx.startAll();
                    }

                } else if (!NetworkUtils.isNetworkAvailable()) {
                    // With no usable network, only downloading records are marked paused, waiting
                    // ones keep their status, and the user sees a not-connected toast.
                    DownloadManagerEx.pauseAll();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            downloadInfo = list.get(i);
                            if (downloadInfo.status == DownloadInfo.STATUS_DOWNLOADING) {
                                downloadInfo.status = DownloadInfo.STATUS_PAUSED;
                                VideoDownloadManager.getInstance().saveInfo(downloadInfo);
                            }
                        }
                    }
                    ToastUtils.show(context, context.getString(StringIds.NETWORK_NOT_CONNECTED));
                }
            }
        }
    };

    private void registerStorageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, so without the "file" scheme the filter would match
        // none of them.
        filter.addDataScheme("file");

        AppContext.getAppContext().registerReceiver(storageReceiver, filter);
        storageReceiverRegistered = true;
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the stored context, the same one destroy uses to unregister it.
        context.registerReceiver(networkReceiver, filter);
    }


    /**
     * Logs any failure and clears the flag either way, so destroy goes on to the network receiver.
     */
    private void unregisterStorageReceiver() {
        if (storageReceiverRegistered) {
            try {
                AppContext.getAppContext().unregisterReceiver(storageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            storageReceiverRegistered = false;
        }
    }

    private boolean isExternalStorageMounted() {
        return (Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState());
    }

    /**
     * Static setter that destroy uses to clear the singleton.
     */
    private static void setInstance(DownloadManager2 instance) {
        DownloadManager2.INSTANCE = instance;
    }


}
