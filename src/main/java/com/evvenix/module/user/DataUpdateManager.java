/*
 * Checks the server for a newer offline data package, downloads it as an archive into
 * AppConfig.cacheRoot and extracts it in place, with all UI work routed through one Handler.
 * checkUpdate or checkUpdateWithCallback makes the process-wide instance request update info. The
 * response leads to a no-update notice, an app-update notice, a confirm dialog, or a download
 * started straight away. The download thread posts progress (2), failure (3) or completion (4).
 * Completion starts an unzip thread that posts failure (3) or success (5), and success stores the
 * new version and runs the complete listener and the callback.
 */
package com.evvenix.module.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.AbstractTask;
import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.DataUpdateBean;
import com.evvenix.bean.Params;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ZipUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataUpdateManager {
    private static final String TAG = "DataManager";
    public int progress = 0;
    /**
     * Runs after a package has been extracted and its version stored, before the callback and
     * before the progress dialog closes.
     */
    private AbstractTask completeListener;

    public String localVersion = "";

    private static DataUpdateManager instance = null;
    /**
     * URL of the current download. It is cleared only after the stream has been read to its end or
     * cancelled, so a request for the same URL while it is set shows the update dialog instead of
     * starting a second download.
     */
    private String pendingUrl = "";
    private static String archiveName = "data.7z";
    /**
     * Set when the archive file is created; deleteTempFile removes the file at this path.
     */
    private String tempFilePath = "";

    private AlertDialog progressDialog;
    private ProgressBar progressBar = null;

    private TextView progressText = null;

    private Context context;
    /**
     * Written from the download thread and read on the UI thread. checkUpdate uses it to reopen
     * the progress dialog instead of asking the server again.
     */
    private boolean downloading = false;
    /**
     * Set by the progress dialog's Cancel button and polled by the download loop between chunks.
     */
    private boolean cancelled = false;
    /**
     * Set from the server response. It hides the dialog's negative button and puts the dialog into
     * force mode.
     */
    private boolean forceUpdate = false;

    private String dataVersion = "";
    private String dataIntro = "";
    private String dataUrl = "";

    private UpdateCallback callback;

    /**
     * A Handler built without a Looper binds to the thread that creates the instance, so the first
     * getInstance call must come from a thread with a Looper (the UI thread, because this handler
     * shows dialogs). msg.what carries the step code, and for code 2 arg1 and arg2 carry KB done
     * and KB total.
     */
    public Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    if (callback != null)
                        callback.onUpdateDialogShown();
                    break;
                case 2:
                    updateProgress(msg.arg1, msg.arg2);
                    break;
                case 3:
                    if (callback != null)
                        callback.onDownloadFailed();
                    dismissProgressDialog();
                    break;
                case 4:
                    // Extraction does file I/O, so it runs on its own thread; unzipData reports
                    // back through this handler with code 3 or 5.
                    new Thread(new Runnable() {
                        public void run() {
                            unzipData();
                        }
                    }).start();
                    break;
                case 5:
                    // The new version is stored before the listeners run, so any work they start
                    // already sees it.
                    AppManager.getInstance().getUserHelper().putPreference("APP_LOCAL_DATA_VERSION", dataVersion);
                    if (completeListener != null) {
                        completeListener.execute();
                    }
                    if (callback != null)
                        callback.onDataInstalled();
                    dismissProgressDialog();
                    break;
                case 6:
                    if (callback != null)
                        callback.onNoUpdate();
                    break;
                case 7:
                    if (callback != null)
                        callback.onAppUpdateRequired();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private DataUpdateManager() {
    }

    /**
     * Lazily creates the shared instance without synchronisation. Each call replaces the held
     * context, so dialogs and toasts always use the context from the most recent caller.
     */
    public static DataUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataUpdateManager();
        }
        instance.setContext(context);
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setCompleteListener(AbstractTask l) {
        this.completeListener = l;
    }

    /**
     * While a download is running, this only reopens the progress dialog rather than asking the
     * server again.
     */
    public static void checkUpdate(Context context) {
        instance = DataUpdateManager.getInstance(context);
        if (instance.isDownloading()) {
            instance.showDownloadDialog();
        } else {
            instance.requestDataUpdate();
        }
    }

    /**
     * The callback replaces any earlier one and is set before checkUpdate so that every message
     * from this check reaches it.
     */
    public static void checkUpdateWithCallback(Context context, UpdateCallback callback) {
        instance = getInstance(context);
        if (instance != null) {
            instance.callback = callback;
        }
        checkUpdate(context);
    }

    public boolean isDownloading() {
        return downloading;
    }


    protected boolean hasEnoughSpace() {
        // 20971520 bytes is 20 × 1024 × 1024, or 20 MiB. Below that a long toast is shown and the
        // update is not started.
        if (FileUtils.getAvailableInternalSize() < 20971520L) {
            Log.d(TAG, "space:" + FileUtils.getAvailableInternalSize());
            ToastUtils.showLong(this.context, "设备内部存储空间不足，请清理后重试！");
            return false;
        } else {
            return true;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // Nulling the reference matters because unzipData checks it before retitling the
            // dialog.
            progressDialog = null;
        }
    }

    /**
     * The context must be a FragmentActivity. Otherwise the cast throws, the exception is printed
     * and no dialog appears. Confirming starts the download and then opens the progress dialog.
     */
    private void showUpdateDialog() {
        try {
            SimpleDialogFragment2.MessageDialogBuilder builder = SimpleDialogFragment2
                    .createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setRequestCode(78)
                    .setTitle("数据更新")
                    .setMessage(Html.fromHtml("数据版本:" + dataVersion + "<br/>" + dataIntro))
                    .setPositiveButtonText("更新")
                    .setButtonListener(new DialogButtonListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode,
                                                            Params params) {
                            download(dataUrl);
                            showDownloadDialog();
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode,
                                                            Params params) {
                        }

                        @Override
                        public void onNeutralButtonClicked(int what, Params params) {
                        }
                    }).setForceMode(forceUpdate);

            if (!forceUpdate)
                builder.setNegativeButtonText("取消");
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inflates a new dialog and replaces the progressBar and progressText references, so
     * progress goes to the latest dialog. Back cannot dismiss it; Cancel only raises the cancelled
     * flag, and the worker stops at its next chunk.
     */
    public void showDownloadDialog() {

        View view = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutRes.data_update_progress_dialog, null);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.IdRes.data_update_progress_bar);
        progressText = (TextView) view.findViewById(ResourceIds.IdRes.data_update_progress_text);
        progressDialog = new AlertDialog.Builder(context).setTitle("下载中...")
                .setView(view)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = true;
                    }
                }).create();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Example: 512 KB of 2048 KB gives 512 * 100 / 2048 = 25 percent. A total of 0 (unknown
     * length, or under 1 KB) and a dialog that was never opened both leave the view untouched.
     */
    private void updateProgress(int value, int total) {
        if (total != 0) {
            if (progressBar != null) {
                if (progressBar != null) {
                    progressBar.setProgress(value * 100 / total);
                    progressText.setText(value + "KB/" + total + "KB");
                }
            }
        }
    }

    public void download(String url) {
        try {
            // An exception here, such as from a null url, is printed and no download starts.
            if (isDownloading() || url.equals(pendingUrl)) {
                showUpdateDialog();
            } else {
                pendingUrl = url;
                downloading = true;
                // The worker resets downloading in finally, so the flag also drops after an
                // unexpected exception. Such exceptions are only logged and send no failure
                // message.
                Runnable task = new Runnable() {
                    public void run() {
                            try {
                                downloadFile(url);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            } finally {
                                downloading = false;
                            }
                    }
                };
                new Thread(task).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(String url) throws Exception {
        // A URL that is not http or https is only logged. No failure message is sent, and the
        // worker's finally resets downloading.
        if (!URLUtil.isNetworkUrl(url)) {
            Log.i(TAG, "It's a wrong URL!");
        } else {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            try {
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                // HttpEntity reports a negative length when it is unknown, and -1 / 1024 becomes 0
                // in the progress messages, which updateProgress skips.
                long length = entity.getContentLength();
                InputStream is = entity.getContent();
                FileOutputStream fileOutputStream = null;
                if (is != null) {
                    // Reset here so that a cancel left over from an earlier download does not stop
                    // this one.
                    cancelled = false;
                    File file = new File(AppConfig.cacheRoot + archiveName);
                    if (file.exists())
                        file.delete();
                    // The whole cache root is cleared and then recreated, so data extracted by an
                    // earlier update is removed before the new archive is written.
                    FileUtils.clearDirectory(AppConfig.cacheRoot);
                    new File(AppConfig.cacheRoot).mkdirs();
                    tempFilePath = file.getAbsolutePath();
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    long count = 0;
                    // Reads in 1 KB chunks and posts a progress message after every chunk, with
                    // both counts in whole KB.
                    while ((ch = is.read(buf, 0, buf.length)) != -1) {
                        // The flag is checked before writing, so a cancel leaves a partial archive
                        // and, further down, code 4 is not sent.
                        if (cancelled)
                            break;
                        fileOutputStream.write(buf, 0, ch);

                        count += ch;
                        Message msg = updateHandler.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = (int) (count / 1024);
                        msg.arg2 = (int) (length / 1024);
                        updateHandler.sendMessage(msg);
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    pendingUrl = "";
                    downloading = false;
                    Log.i(TAG, "Download finish...");
                    if (!cancelled) {
                        Message msg = updateHandler.obtainMessage();
                        msg.what = 4;
                        updateHandler.sendMessage(msg);
                    }
                }
            } catch (ClientProtocolException e) {
                Message message = updateHandler.obtainMessage();
                message.what = 3;
                updateHandler.sendMessage(message);
                e.printStackTrace();
            } catch (IOException e) {
                Message message = updateHandler.obtainMessage();
                message.what = 3;
                updateHandler.sendMessage(message);
                e.printStackTrace();
            } finally {
                downloading = false;
            }
        }
    }

    public void deleteTempFile() {
        Log.i(TAG, "The TempFile(" + tempFilePath + ") was deleted.");
        File temp = new File(tempFilePath);
        if (temp.exists()) {
            temp.delete();
        }
    }

    /**
     * Runs on the worker thread started by code 4. The title change is posted to the handler
     * because dialog views must be touched on its thread. The archive is extracted into the same
     * cache root that holds it. The method returns true and sends code 5 only when extract throws
     * nothing; otherwise it sends code 3.
     */
    private boolean unzipData() {
        Boolean result = false;

        String filePath = AppConfig.cacheRoot + archiveName;

        String destDir = AppConfig.cacheRoot;
        Integer uzStatus;
        try {
            if (progressDialog != null) {
                updateHandler.post(new Runnable() {
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.setTitle("解压中...");
                    }
                });
            }
            ZipUtils.extract(filePath, destDir);
            uzStatus = 0;
        } catch (Exception e) {
            e.printStackTrace();
            uzStatus = -1;
        }

        Message message = updateHandler.obtainMessage();
        if (uzStatus != 0) {
            message.what = 3;
        } else {
            message.what = 5;
        }
        updateHandler.sendMessage(message);


        if (uzStatus == 0) {

            result = true;
        }
        return result;
    }

    private void requestDataUpdate() {

        // With no network only a toast is shown, and no callback fires.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context,
                    context.getResources().getString(ResourceIds.StringRes.NETWORK_NOT_CONNECTED));
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("api", "guidedata.pushdata");
            // The server is sent the current data version so it can decide whether a newer package
            // exists.
            map.put("params[databagVersion]", ActionUtil.getDataVersion(context));
            // The error callback is empty, so a failed request gives neither a message nor a
            // callback.
            JsonParser.sendRequest(map, "DATAUPDATE", new RequestCallbacks.SuccessCallback<String>() {

            @Override
                public void onSuccess(String response) {
                    DataUpdateBean dataBean = JsonParser.parse(response,
                            DataUpdateBean.class);
                    // needUpdate must be exactly the string "1". A null bean, missing data or any
                    // other value sends code 6 (no update).
                    if (dataBean != null && dataBean.getData() != null
                            && dataBean.getData().getNeedUpdate() != null
                            && dataBean.getData().getNeedUpdate().equals("1")) {
                        DataUpdateBean.DataBean dataBag = dataBean.getData().getDataPkg();
                        // A missing package or an empty version ends the check silently, with no
                        // message sent.
                        if (dataBag != null
                                && !TextUtils.isEmpty(dataBag.getVersion())) {
                            // When an app update is required, code 7 is sent and no data is
                            // downloaded.
                            if (!TextUtils.isEmpty(dataBag.getIsUpdateApp())
                                    && dataBag.getIsUpdateApp().equals("1")) {
                                Message message = updateHandler.obtainMessage();
                                message.what = 7;
                                updateHandler.sendMessage(message);
                            } else {
                                if (!TextUtils.isEmpty(dataBag
                                        .getForceUpdate())
                                        && dataBag.getForceUpdate().equals(
                                        "1")) {
                                    // forceUpdate is only ever set to true in this class, so once
                                    // set it stays on for later checks on this instance.
                                    forceUpdate = true;
                                }
                                try {
                                    dataIntro = dataBag.getIntro() != null ? dataBag
                                            .getIntro() : "";
                                    dataVersion = dataBag.getVersion();
                                    dataUrl = dataBag.getOssUrl();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Nothing happens when space is short or the package URL is empty.
                                // A push way of "1" asks the user first. Any other value downloads
                                // with no dialog, so its progress messages find no progressBar and
                                // are ignored.
                                if (hasEnoughSpace()) {
                                    if (!TextUtils.isEmpty(dataUrl)) {
                                        if (!TextUtils.isEmpty(dataBag
                                                .getPushWay())
                                                && dataBag.getPushWay()
                                                .equals("1")) {
                                            showUpdateDialog();
                                        } else {
                                            download(dataUrl);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Message message = updateHandler.obtainMessage();
                        message.what = 6;
                        updateHandler.sendMessage(message);
                    }

                }

                @Override
                public void onStart() {

                }
            }, new RequestCallbacks.ErrorCallback() {

            @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    /**
     * The handler calls these on its own thread. Their boolean results are not read by this class.
     */
    public interface UpdateCallback {
        boolean onNoUpdate();

        boolean onAppUpdateRequired();

        boolean onUpdateDialogShown();

        boolean onDataInstalled();

        boolean onDownloadFailed();
    }

}
