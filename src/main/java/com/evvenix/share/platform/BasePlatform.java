/*
 * Base for platforms that share or log in through ShareSDK. A subclass supplies the SDK Platform
 * and builds its ShareParams, and this class runs the flow and reports results. share() gets
 * content from the context, builds parameters on a worker thread with ShareTask, then calls the
 * SDK on the main thread. login() asks the SDK for the user instead. The SDK's callbacks are
 * wrapped in ShareResult and posted to PlatformHandler, which calls handleComplete, handleError or
 * handleCancel. The actionType field, set by the latest share() or login() call, decides whether
 * results reach the share listener or the login listener.
 */
package com.evvenix.share.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.clipboard.ClipboardHelper;
import com.evvenix.model.ShareContent;
import com.evvenix.model.ShareResult;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 所有第三方平台的父类
 * <br/>
 *
 * @ClassName BasePlatform
 */
public abstract class BasePlatform extends BaseShareHelper implements PlatformActionListener {
    /**
     * 消息类型与错误码
     */

    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_CANCEL = 3;
    /**
     * The error codes are negative, so they never equal the positive message codes above.
     * handleError turns each into its ShareEnum.ActionType, and any other value, including
     * ERROR_QZONE_RESULT, into plain ERROR.
     */
    public static final int ERROR_EMPTY_DATA = -1000;
    public static final int ERROR_EMPTY_PLATFORM = -1001;
    public static final int ERROR_QZONE_RESULT = -1002;
    public static final int ERROR_NO_CLIENT = -1003;
    public static final int ERROR_NO_WX_CLIENT = -1004;
    private Context context;
    /**
     * Comes from createPlatform and may be null. checkPlatformReady reports a null platform as
     * ERROR_EMPTY_PLATFORM before any SDK call.
     */
    private Platform platform;
    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper, and all
     * listener callbacks for SDK results run on that thread.
     */
    private PlatformHandler handler;
    /**
     * This is read when each SDK result arrives, not when the request was made. A share() started
     * while a login is still pending therefore sends the login's later result to the share
     * listener.
     */
    private ActionType actionType;

    /**
     * Each of these three roles is filled only if the context implements that interface. Events
     * for an empty role are dropped without notice.
     */
    private ShareActionListener contentProvider;
    protected ShareContentProvider actionListener;
    private ThirdLoginListener thirdLoginListener;

    /**
     * createPlatform runs inside this constructor, before a subclass's own field initialisers.
     * Overrides should rely only on the argument they receive, as the shown subclasses do.
     */
    public BasePlatform(Context context) {
        actionType = ActionType.SHARE;
        this.handler = new PlatformHandler(this);
        this.context = context;
        this.platform = createPlatform(this.context);
        if (this.platform != null) {
            // Registering this object is what routes the SDK's results into onComplete, onError
            // and onCancel.
            this.platform.setPlatformActionListener(this);
        }
        //可以实现这个接口来获取数据
        if (this.context instanceof ShareActionListener) {
            this.contentProvider = (ShareActionListener) context;
        }

        //也可以实现这个接口来接收分享状态的回调
        if (this.context instanceof ShareContentProvider) {
            this.actionListener = (ShareContentProvider) context;
        }

        //或者可以实现这个接口来获取登录的数据
        if (this.context instanceof ThirdLoginListener) {
            this.thirdLoginListener = (ThirdLoginListener) context;
        }
    }

    /**
     * actionType is switched before notifyStart so that START reaches the login listener. If the
     * platform is not ready, checkPlatformReady has already reported the error and showUser is
     * skipped.
     */
    @Override
    public void login() {
        actionType = ActionType.THIRD_LOGIN;
        notifyStart();
        if (checkPlatformReady()) {
            platform.showUser(null);
        }
    }

    /**
     * Null content ends the flow with ERROR_EMPTY_DATA right after START. Otherwise the parameters
     * are built in ShareTask and sent only once that task finishes.
     */
    @Override
    public void share() {
        actionType = ActionType.SHARE;
        notifyStart();
        ShareContent content = loadShareContent();
        if (content == null) {
            //表示内容为空
            handleError(null, ERROR_EMPTY_DATA, null);
        } else {
            new ShareTask().execute(new ShareContent[]{content});
        }
    }

    /**
     * Sends START to whichever listener the current actionType selects. If that listener is
     * missing, nothing is sent.
     */
    protected void notifyStart() {

        switch (actionType) {
            case SHARE:
                if (this.actionListener != null) {
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.START, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.START, null);
                }
                break;
        }
    }

    /**
     * The readiness check runs at send time, after the parameters are built. A failure here is
     * reported through handleError and the SDK is never called.
     */
    protected void sendShare(Platform.ShareParams params) {
        if (checkPlatformReady()) {
            platform.share(params);
        }
    }


    /**
     * A missing WRITE_EXTERNAL_STORAGE grant is reported the same way as a missing platform. The
     * client check blocks only the three WeChat platforms: for QQ, QZone or Weibo an invalid
     * client still returns true.
     */
    protected boolean checkPlatformReady() {
        if (this.platform == null || !hasStoragePermission()) {
            handleError(null, ERROR_EMPTY_PLATFORM, null);
            return false;
        }
        if (!this.platform.isClientValid() && isWechatFamily()) {
            this.handleError(null, ERROR_NO_WX_CLIENT, null);
            return false;
        }
        return true;
    }

    /**
     * Compares the platform name with the names of WeChat friends, moments and favorites. It
     * dereferences platform, which checkPlatformReady has already confirmed is non-null.
     */
    public boolean isWechatFamily() {
        return platform.getName().equals(Wechat.NAME) || platform.getName().equals(WechatMoments.NAME) || platform.getName().equals(WechatFavorite.NAME);
    }

    protected ShareContent loadShareContent() {
        return null == contentProvider ? null : contentProvider.getShareContent(getPlatformType());
    }


    /*后台线程*/
    private class ShareTask extends AsyncTask {
        /**
         * Runs on a worker thread, so buildShareParams may do slow work such as resolving a local
         * image. onPostExecute then sends the result on the main thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return buildParams((ShareContent[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            sendShare((Platform.ShareParams) result);
        }

        /**
         * Only the first element is used; share() always passes exactly one.
         */
        protected Platform.ShareParams buildParams(ShareContent... contents) {
            return buildShareParams(contents[0]);
        }

        protected void sendShare(Platform.ShareParams params) {
            BasePlatform.this.sendShare(params);
        }

    }


    /**
     * Called on ShareTask's worker thread, so implementations should not touch views.
     */
    protected abstract Platform.ShareParams buildShareParams(ShareContent shareContent);

    /**
     * May return null. The constructor and isLoggedIn both handle that case.
     */
    protected abstract Platform createPlatform(Context context);

    public Context getContext() {
        return context;
    }

    /**
     * Asks a newly created platform, not the stored one, whether it holds valid authorization. A
     * null platform counts as not logged in.
     */
    public boolean isLoggedIn() {
        Platform platform = createPlatform(getContext());
        return platform == null ? false : platform.isValid();
    }

    /**
     * Returns null unless logged in and the stored platform has a database. Otherwise it returns
     * the "nickname" entry the SDK saved there.
     */
    public String getNickname() {
        String nickname = null;
        if (isLoggedIn()) {
            PlatformDb db = platform.getDb();
            if (db != null) {
                nickname = db.get("nickname");
            }
        }
        return nickname;
    }

    /**
     * Removes the stored account only when authorization is currently valid. Otherwise the call
     * does nothing and reports nothing.
     */
    @Override
    public void logout() {
        if (this.platform != null && this.platform.isValid()) {
            this.platform.removeAccount();
        }
    }


    public abstract ShareEnum.PlatformType getPlatformType();

    /**
     * Checks the grant for this app's own package through PackageManager, without showing any
     * permission request.
     */
    protected boolean hasStoragePermission() {
        int perm = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * @param shareParams 分享绑定的参数
     * @param shareContent 分享的内容
     * @param preferUrl True表示优先使用图片的url地址，false表示按内容自动选择.
     */
    protected void fillImage(Platform.ShareParams shareParams, ShareContent shareContent, boolean preferUrl) {
        // Example: with preferUrl false, no image data, an empty path and a non-empty imageUrl,
        // the URL is used. If data or a path exists, ClipboardHelper resolves a local path
        // instead. If all three are empty, the empty URL is still passed on.
        if (preferUrl) {
            if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                shareParams.setImageUrl(shareContent.getImageUrl());
            } else {
                shareParams.setImagePath(ClipboardHelper.getLocalImagePath(shareContent));
            }
        } else {
            if (shareContent.getImageData() == null && TextUtils.isEmpty(shareContent.getImagePath())) {
                //通过url地址获得图片
                shareParams.setImageUrl(shareContent.getImageUrl());
            } else {
                //其他情况取本地图片
                shareParams.setImagePath(ClipboardHelper.getLocalImagePath(shareContent));
            }
        }

    }


    /**
     * The SDK calls this. The platform, action and result map are bundled into a ShareResult and
     * posted, so listener code runs on the handler's thread rather than whichever thread the SDK
     * calls back on.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setAction(i);
        result.setResult(hashMap);
        Message message = this.handler.obtainMessage(MSG_COMPLETE);
        message.obj = result;
        message.sendToTarget();
    }

    /**
     * Does the same as onComplete, but carries the throwable and is posted with MSG_ERROR.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setAction(i);
        result.setThrowable(throwable);
        Message message = this.handler.obtainMessage(MSG_ERROR);
        message.obj = result;
        message.sendToTarget();
    }

    /**
     * Does the same as onComplete, but carries no payload and is posted with MSG_CANCEL.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setAction(i);
        Message message = this.handler.obtainMessage(MSG_CANCEL);
        message.obj = result;
        message.sendToTarget();
    }

    /**
     * Subclasses may override this to reinterpret a result, as QZonePlatform does, before it
     * reaches the listeners.
     */
    protected void handleComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        switch (actionType) {
            case SHARE:
                if (this.actionListener != null) {
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.COMPLETE, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    PlatformDb db = platform.getDb();
                    if (db != null && hashMap != null && platform != null) {
                        // The first key found wins, in this order: screen_name, nick, nickname.
                        // For example, a map holding both nick and nickname gives the nick value.
                        // If no key matches, the nickname stays an empty string.
                        String nickname = "";
                        if (hashMap.get("screen_name") != null) {
                            nickname = hashMap.get("screen_name").toString();
                        } else if (hashMap.get("nick") != null) {
                            nickname = hashMap.get("nick").toString();
                        } else if (hashMap.get("nickname") != null) {
                            nickname = hashMap.get("nickname").toString();
                        }

                        // Avatar keys are tried in this order: avatar_large, figureurl_qq_2,
                        // figureurl_2, avatar_hd, headimgurl. An empty string is kept when none is
                        // present.
                        String headPic = "";
                        if (hashMap.get("avatar_large") != null) {
                            headPic = hashMap.get("avatar_large").toString();
                        } else if (hashMap.get("figureurl_qq_2") != null) {
                            headPic = hashMap.get("figureurl_qq_2").toString();
                        } else if (hashMap.get("figureurl_2") != null) {
                            headPic = hashMap.get("figureurl_2").toString();
                        } else if (hashMap.get("avatar_hd") != null) {
                            headPic = hashMap.get("avatar_hd").toString();
                        } else if (hashMap.get("headimgurl") != null) {
                            headPic = hashMap.get("headimgurl").toString();
                        }

                        // The user id and token come from the SDK's stored database, not from the
                        // result map.
                        ThirdLoginModel model = new ThirdLoginModel();
                        model.setNickname(nickname);
                        model.setUserId(db.getUserId());
                        model.setPlatformName(platform.getName());
                        model.setToken(db.getToken());
                        model.setAvatarUrl(headPic);
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.COMPLETE, model);
                    } else {
                        // A missing database or result map becomes ERROR_EMPTY_DATA. Because
                        // actionType is THIRD_LOGIN, the login listener receives it as
                        // ERROR_EMPTY_SHARE_DATA.
                        handleError(null, ERROR_EMPTY_DATA, null);
                    }
                }
                break;
        }
    }

    /**
     * i is either a negative code raised inside this class or, for SDK errors, the SDK's action
     * number. Only the four codes below have their own action type, and everything else becomes
     * ERROR. The log is written even when no listener exists.
     */
    protected void handleError(Platform platform, int i, Throwable throwable) {
        Log.e("TAG", "BasePlatform:_onError()", throwable);
        if (actionType == ActionType.THIRD_LOGIN) {
            if (this.thirdLoginListener != null) {
                switch (i) {
                    case ERROR_NO_WX_CLIENT:
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.ERROR_NO_WX_CLIENT, null);
                        break;
                    case ERROR_NO_CLIENT:
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.ERROR_NO_CLIENT, null);
                        break;
                    case ERROR_EMPTY_PLATFORM:
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, null);
                        break;
                    case ERROR_EMPTY_DATA:
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, null);
                        break;
                    default:
                        this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.ERROR, null);
                        break;
                }
            }
        } else if (actionType == ActionType.SHARE && this.actionListener != null) {
            switch (i) {
                case ERROR_NO_WX_CLIENT:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_NO_WX_CLIENT, getPlatformType());
                    break;
                case ERROR_NO_CLIENT:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_NO_CLIENT, getPlatformType());
                    break;
                case ERROR_EMPTY_PLATFORM:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, getPlatformType());
                    break;
                case ERROR_EMPTY_DATA:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, getPlatformType());
                    break;
                default:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR, getPlatformType());
                    break;
            }
        }


    }

    /**
     * Sends CANCEL to the share listener or the login listener, depending on the current
     * actionType.
     */
    protected void handleCancel(Platform platform, int i) {
        switch (actionType) {
            case SHARE:
                if (this.actionListener != null) {
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.CANCEL, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    this.thirdLoginListener.onThirdLoginAction(getPlatformType(), ShareEnum.ActionType.CANCEL, null);
                }
                break;
        }
    }

    /**
     * This is a static class holding only a weak reference, so queued messages do not keep the
     * platform object alive. If the platform has already been collected, the message is dropped.
     */
    private static class PlatformHandler extends Handler {
        private WeakReference<BasePlatform> platformRef;

        public PlatformHandler(BasePlatform platform) {
            this.platformRef = new WeakReference<>(platform);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a ShareResult payload, and message codes other than the three
            // below, are ignored.
            if (msg != null && msg.obj instanceof ShareResult) {
                BasePlatform platform = this.platformRef.get();
                if (platform != null) {
                    ShareResult result = (ShareResult) msg.obj;
                    switch (msg.what) {
                        case MSG_COMPLETE:
                            platform.handleComplete(result.getPlatform(), result.getAction(), result.getResult());
                            break;
                        case MSG_ERROR:
                            platform.handleError(result.getPlatform(), result.getAction(), result.getThrowable());
                            break;
                        case MSG_CANCEL:
                            platform.handleCancel(result.getPlatform(), result.getAction());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Records which flow was started last. The handlers use it to choose between the share
     * listener and the login listener.
     */
    private enum ActionType {
        SHARE, THIRD_LOGIN
    }

}
