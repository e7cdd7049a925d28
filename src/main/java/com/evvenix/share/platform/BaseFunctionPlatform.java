/*
 * Runs sharing that needs no third-party SDK, such as copying a link. share() reports START, asks
 * the context for content, hands it to the subclass's performShare, then reports COMPLETE or an
 * error. Everything runs on the caller's thread. The content source and the status listener both
 * come from the context passed in. Error codes reuse BasePlatform's constants and are mapped onto
 * ShareEnum.ActionType.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.util.Log;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 函数式平台，用于复制等不通过第三方平台完成的特殊需求
 *
 * @ClassName BaseFunctionPlatform
 */
public abstract class BaseFunctionPlatform extends BaseShareHelper {
    /**
     * Kept for subclasses through getContext, for example to reach the clipboard.
     */
    private Context context;
    protected ShareActionListener contentProvider;
    protected ShareContentProvider actionListener;


    public BaseFunctionPlatform(Context context) {
        this.context = context;
        initListeners();
    }


    /**
     * The context may implement both interfaces, one of them or neither. With no provider, share()
     * always ends in the empty-data error. With no listener, every notification is dropped.
     */
    private void initListeners() {
        //可以实现这个接口来获取数据
        if (context instanceof ShareActionListener) {
            this.contentProvider = (ShareActionListener) context;
        }

        //也可以实现这个接口来接收分享状态的回调
        if (context instanceof ShareContentProvider) {
            this.actionListener = (ShareContentProvider) context;
        }

    }

    /**
     * Content is requested per platform type, so a single provider can serve several targets. It
     * is null when no provider exists.
     */
    protected ShareContent loadShareContent() {
        return null == contentProvider ? null : contentProvider.getShareContent(getPlatformType());
    }

    /**
     * Unlike BasePlatform, there is no background step. START, the content lookup, performShare
     * and the final notification all happen in order within this call.
     */
    @Override
    public void share() {
        notifyStart();
        ShareContent content = loadShareContent();
        if (content == null) {
            //表示内容为空
            notifyError(BasePlatform.ERROR_EMPTY_DATA, null);
        } else {
            if (performShare(content)) {
                notifyComplete();
            } else {
                // MSG_ERROR (2) matches no case in notifyError, so a failed performShare reaches
                // the listener as the generic ERROR.
                notifyError(BasePlatform.MSG_ERROR, null);
            }
        }
    }

    /**
     * Must return true only when the action succeeded. The return value alone decides between
     * COMPLETE and an error.
     */
    protected abstract boolean performShare(ShareContent shareContent);


    protected void notifyStart() {
        if (this.actionListener != null) {
            this.actionListener.onPlatformAction(ShareEnum.ActionType.START, getPlatformType());
        }
    }

    public abstract ShareEnum.PlatformType getPlatformType();

    public Context getContext() {
        return context;
    }

    protected void notifyComplete() {
        if (this.actionListener != null) {
            this.actionListener.onPlatformAction(ShareEnum.ActionType.COMPLETE, getPlatformType());
        }
    }

    /**
     * Only ERROR_EMPTY_DATA and ERROR_EMPTY_PLATFORM get their own action types. The log line is
     * written only when a listener is present.
     */
    protected void notifyError(int status, Throwable throwable) {
        if (this.actionListener != null) {
            Log.e("TAG", "BaseFunctionPlatform:_onError()", throwable);
            switch (status) {
                case BasePlatform.ERROR_EMPTY_DATA:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, getPlatformType());
                    break;
                case BasePlatform.ERROR_EMPTY_PLATFORM:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, getPlatformType());
                    break;
                default:
                    this.actionListener.onPlatformAction(ShareEnum.ActionType.ERROR, getPlatformType());
                    break;
            }
        }
    }




}
